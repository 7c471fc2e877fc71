/*
 * Hosts the behaviour shared by the app's screens. It builds a custom action bar for either a
 * selected resident or the staff view, runs the option and popup menus, and opens screens through
 * long chains that match exact menu names, with or without a resident. Static fields such as
 * selectedResident, isHighCarePatient, the EXTRA_ARGUMENT values and the LiveData filter channels
 * are shared with other classes. Ten receivers are registered in onResume; onPause removes nine of
 * them, and onDestroy removes receiverCheckOutNightCheck together with the reader receivers
 * registered in initRFIDServices. A scanned tag flows from a reader receiver through
 * callWebServices (method 9) and loadResidentByRFID (method 22) to the night check screen, and
 * speech results come back through onActivityResult and are matched to the same menu names.
 */
package com.garvotia.hopes.cura;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;

import com.google.android.gms.common.util.Strings;
import com.google.android.material.chip.Chip;
import com.google.android.material.snackbar.Snackbar;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.rfid2.service.RFIDRegisterDialog;
import com.garvotia.cura.common.rfid2.service.RFIDScannerService;
import com.garvotia.cura.common.rfidcommon.RFIDReadyDialog;
import com.garvotia.cura.common.rfidusb.service.RFIDUSBReaderService;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.Request;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetPatientRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.parser.ParserGetPatientRecord;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.common.ConfirmationDialogFragment;
import com.garvotia.hopes.cura.view.dashboard.ResidentDashboardFragment;
import com.garvotia.hopes.cura.view.home.PatientGridFragment;
import com.garvotia.hopes.cura.view.home.QuickLinkDialog;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentActivity;
import com.garvotia.hopes.cura.view.settings.RemoteWipeDialog;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import android.Manifest;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import androidx.core.content.ContextCompat;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.RunTimePermissionHelper;
import com.garvotia.cura.common.SessionValidationHelper;
import com.garvotia.cura.common.kotlin.KtCommonUtils;
import com.garvotia.cura.webservicehelper.SystemUsageWorkLoadUpdateHelper;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.home.DataHelperDeviceRegistration;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import com.garvotia.hopes.cura.view.menu.MenuCaregiverActivity;
import com.garvotia.hopes.cura.view.shortcut.ShotcutActivity;
import java.util.Calendar;
import com.garvotia.cura.common.AnimationUtils;
import com.garvotia.cura.common.LockScreenDialog;
import com.garvotia.cura.common.barcodescanner.LiveBarcodeScanningActivity;
import com.garvotia.cura.common.rfid.ScanRFIDDialog;
import com.garvotia.cura.repairmaintanance.RepairMaintananceActivity;
import com.garvotia.cura.training.staff.StaffTrainingActivity;
import com.garvotia.cura.view.doctorappointment.DoctorAppointmentActivity;
import com.garvotia.cura.view.doctorappointment.DoctorAvailabilityActivity;
import com.garvotia.hopes.cura.view.Alerts.GeneralAlertsActivity;
import com.garvotia.hopes.cura.view.GAD.GADActivity;
import com.garvotia.hopes.cura.view.StaffForms.StaffFormsActivity;
import com.garvotia.hopes.cura.view.about.AboutAppActivity;
import com.garvotia.hopes.cura.view.assessment.AssessmentActivity;
import com.garvotia.hopes.cura.view.assessment.aboutme.AboutMeSingleEntryDialog;
import com.garvotia.hopes.cura.view.attendence.Dialog_Attendence;
import com.garvotia.hopes.cura.view.calendar.CalendarActivity;
import com.garvotia.hopes.cura.view.careplan.CarePlanActivity;
import com.garvotia.hopes.cura.view.complaints.GeneralComplaintActivity;
import com.garvotia.hopes.cura.view.consumables.GeneralConsumableActivity;
import com.garvotia.hopes.cura.view.dailyevent.crcattendance.CRCAttendanceActivity;
import com.garvotia.hopes.cura.view.details.ResidentContactsActivity;
import com.garvotia.hopes.cura.view.details.ResidentDetailActivity;
import com.garvotia.hopes.cura.view.employeehandbook.EmployeeHandbookV2Activity;
import com.garvotia.hopes.cura.view.finalwishes.FinalWishesActivity;
import com.garvotia.hopes.cura.view.handover.HandOverNoteActivity;
import com.garvotia.hopes.cura.view.health.regulation.HealthRegulationActivity;
import com.garvotia.hopes.cura.view.help.DialogHelp;
import com.garvotia.hopes.cura.view.howdoi.HowDoIV2Activity;
import com.garvotia.hopes.cura.view.incidentreportbase.IncidentReportBaseActivity;
import com.garvotia.hopes.cura.view.locationdietary.LocationDietaryActivity;
import com.garvotia.hopes.cura.view.medication.GeneralMedicationActivity;
import com.garvotia.hopes.cura.view.medication.MedicationActivity;
import com.garvotia.hopes.cura.view.medication.MedicationAuditActivity;
import com.garvotia.hopes.cura.view.medication.MedicationDisposalActivity;
import com.garvotia.hopes.cura.view.medication.MedicationReturnActivity;
import com.garvotia.hopes.cura.view.messenger.MessengerActivity;
import com.garvotia.hopes.cura.view.mydashboard.MyDashBoardActivity;
import com.garvotia.hopes.cura.view.roundsFluid2.FluidRounds2Activity;
import com.garvotia.hopes.cura.view.roundsMeal2.MealRounds2Activity;
import com.garvotia.hopes.cura.view.roundsNightCheck.NightCheckRoundsActivity;
import com.garvotia.hopes.cura.view.roundsObservation.ObservationRoundsActivity;
import com.garvotia.hopes.cura.view.todolist.MyTodoListActivity;
import com.garvotia.hopes.cura.view.transport.TransportActivity;
import com.garvotia.hopes.cura.view.videocall.VideoCallMainListDialog;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import com.garvotia.cura.view.dynamicform.DynamicFormActivity;
import com.garvotia.hopes.cura.model.request.RequestSavePatientCriticalStatusRecord;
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
import com.garvotia.hopes.cura.view.assessment.ConsentPhotoListFragment;
import com.garvotia.hopes.cura.view.assessment.PBS.PBSActivity;
import com.garvotia.hopes.cura.view.assessment.abbreviatedmentaltestform.AbbreviatedMentalActivity;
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
import com.garvotia.hopes.cura.view.complaints.ResidentComplaintActivity;
import com.garvotia.hopes.cura.view.consumables.ConsumableActivity;
import com.garvotia.hopes.cura.view.dailyoccurrences.DailyOccurrencesActivity;
import com.garvotia.hopes.cura.view.discharge.DischargeActivity;
import com.garvotia.hopes.cura.view.dolsv2.DolsV2Activity;
import com.garvotia.hopes.cura.view.dressingchart.DressingChartActivity;
import com.garvotia.hopes.cura.view.forms.progressrecord.ProgressRecordActivity;
import com.garvotia.hopes.cura.view.forms.progressreport.ProgressReportActivity;
import com.garvotia.hopes.cura.view.forms.vitalsigns.VitalSignsActivity;
import com.garvotia.hopes.cura.view.gaf.GAFActivity;
import com.garvotia.hopes.cura.view.generalRiskAssessment2.GeneralRiskAssessment2Activity;
import com.garvotia.hopes.cura.view.groomingservice.GroomingServiceActivity;
import com.garvotia.hopes.cura.view.laundry.LaundryActivity;
import com.garvotia.hopes.cura.view.memo.MemoActivity;
import com.garvotia.hopes.cura.view.mentalcapacity.MentalCapacityActivity;
import com.garvotia.hopes.cura.view.mentalcapacityassessment.MCAActivity;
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
import java.util.Objects;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.MenuInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import com.garvotia.cura.common.CheatSheet;
import com.garvotia.cura.common.KinModeHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.constant.MyThreadingConstant;
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage;
import com.garvotia.hopes.cura.view.dashboard.LinkOpener;
import com.garvotia.hopes.cura.view.dashboard.TimeLineDialogV2;
import android.view.LayoutInflater;
import com.garvotia.cura.common.view.CustomRefreshMenu;
import com.garvotia.hopes.cura.view.assessment.residentassessmentform.ViewHelper;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.Switch;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.view.login.SSOTest;
import java.util.Collections;
import java.util.Map;
import android.os.AsyncTask;
import android.speech.RecognizerIntent;
import android.widget.LinearLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import com.garvotia.hopes.cura.view.dailyevent.crcattendance.CRCAttendanceResidentAppointmentDetailsFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;
import java.util.Locale;
import com.garvotia.cura.common.DeviceHelper;
import com.garvotia.cura.common.kotlin.KtVoiceNavigation;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.request.RequestFindPatientRecord;
import com.garvotia.hopes.cura.model.request.RequestGetMyPatientRecord;
import com.garvotia.hopes.cura.model.request.RequestGetPatientByRFIDRecord;
import com.garvotia.hopes.cura.model.request.RequestLogout;
import com.garvotia.hopes.cura.model.request.SDMOfflineModeSettings;
import android.app.Activity;
import android.widget.PopupWindow;
import com.google.gson.Gson;
import com.garvotia.cura.common.EncyrptedImageLoadHelper;
import com.garvotia.cura.common.LockScreenDialogForRoom;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.common.kotlin.KtAccountUtils;
import com.garvotia.cura.hopes.db.ServerManagerSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.ServerConfigEntity;
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetUserBranchRole;
import com.garvotia.hopes.cura.model.request.RequestGetTaskListRecord;
import com.garvotia.hopes.cura.model.request.SDMAlerts;
import com.garvotia.hopes.cura.model.response.ResponseGetTaskListRecord;
import com.garvotia.hopes.cura.parser.ParserGetTaskListRecord;
import com.garvotia.hopes.cura.view.login.DynamicSSOLoginHelper;
import com.garvotia.hopes.cura.view.login.SSOLoginHelper;
import android.app.PendingIntent;
import com.garvotia.hopes.cura.view.details.ResidentBioDataEditDialog;
import com.garvotia.hopes.cura.view.forms.progressreport.ProgressReportListFragment;

/**
 * Acts as its own listener. Dashboard sections and quick links feed the name dispatchers,
 * onPositiveAction handles one confirmation code, and onResponse handles the high care save
 * (method 13) that the dialog in onMenuSelected starts.
 */
public class MobiFragmentActivity extends AppCompatActivity implements ResidentDashboardFragment.OnDashboardSelectedListener,
        ConfirmationDialogFragment.ConfirmationDialogListener,  WebServiceInterface, QuickLinkDialog.QuickResidentLinkDialogListener {

    /**
     * Besides logging, the setActionItemSelecteColor methods use it as the marker tag that records
     * a filter view as switched on.
     */
    public static final String TAG = "MobiFragmentActivity";

	/**
	 * Extra keys and shortcut values for ShotcutActivity. The handlers below put the same text as
	 * string literals, so a change here must be made there as well.
	 */
	public static final String EXTRA_ACTIVITY = "EXTRA_ACTIVITY";
	public static final String EXTRA_SHORTCUT = "EXTRA_SHORTCUT";
	public static final String SHORTCUT_ATTENDANCE = "Attendance";
	public static final String SHORTCUT_MEDICATION = "Medication";
	public static final String SHORTCUT_CONSUMABLES = "Consumables";
	public static final String SEARCH = "SEARCH";


    /**
     * Static, so other classes can reach the latest resident header. Each resident header built by
     * getTitleBarCustomView points these at its new views.
     */
    public static TextView patientName;
	public static TextView patientNamePortrait;

    /**
     * Dashboard icon of the header built by the deprecated builders; getTitleBarCustomView uses a
     * local view instead.
     */
    public View actionDashboard;


	/**
	 * Resident that the header and the high care toggle act on. setResidentData, refreshActionBar
	 * and goNightCheckScreen write it; the high care receiver, the high care dialog and onResponse
	 * read it. It is static, so every instance of this activity shares one value.
	 */
	public static PatientProfile selectedResident;
	/**
	 * Reset to empty in onCreate; isResidentDisplay reports any non-empty value as a resident
	 * being shown.
	 */
	public String recidentId = "";


	/**
	 * Points at the most recently created instance. Callback code uses it where it needs a
	 * context, such as the HOMEACTIVITY intent and the SSO success path.
	 */
	public static Context context;
	public static int RESIDENT_VIEW;
	public static int CAREGIVER_VIEW = 1;

	/**
	 * One-shot request: checkForAutoOfflineDataSync clears it and opens the pending update dialog
	 * once.
	 */
	public static boolean isAutoDataSync;
	/**
	 * True between onStart and onStop; getActivityActiveStatus exposes it.
	 */
	public boolean isActivityActive;
	/**
	 * Second row of the resident list header; bindRoomLayout hides it in single resident mode and
	 * shows it otherwise.
	 */
	View row2;
	/**
	 * With 0 the icSwitch action opens MenuCaregiverActivity; with any other value it finishes
	 * this screen. updateCurrentWindow sets it.
	 */
	int windowToken = 0;
	public boolean isLoggedIn = false;
	ImageView photo;

	/**
	 * High care state of selectedResident. setResidentData copies it from the profile, the
	 * HIGH_CARE_STATUS broadcast overwrites it, and a successful method 13 save flips it. The Yes
	 * handler of the high care dialog reads it to choose the status to send, so it has to match
	 * the resident when that dialog is confirmed.
	 */
	static boolean isHighCarePatient=true;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	TextView txtHeader;
	Button exitRoom;

    /**
     * Receives spoken text that neither speech matcher accepted. It is static, so the screen that
     * set it last gets the text.
     */
    protected static ISpeachRecognizerHandler iSpeachRecognizerHandler;

	/**
	 * Channels to the resident list screens. Each post replaces the whole map, so an observer sees
	 * only the keys of the latest map. LiveData.setValue must run on the main thread, which the
	 * click, spinner and handler callbacks that post here do.
	 */
	public static final MutableLiveData<HashMap<String, Boolean>> liveDataFilters = new MutableLiveData<>();
	public static final MutableLiveData<HashMap<String, Boolean>> liveDataUSBReaderStatus = new MutableLiveData<>();
	public static final MutableLiveData<HashMap<String, Boolean>> liveDataLocationViewSiwtch = new MutableLiveData<>();
	public static final MutableLiveData<HashMap<String, String>> liveDataFilterByDropDown = new MutableLiveData<>();
	public static final MutableLiveData<HashMap<String, Boolean>> liveRoomSortViewSiwtch = new MutableLiveData<>();

	/**
	 * Values a caller sets just before onMenuSelected or handleSelectedCommonAction. Some branches
	 * copy them into the intent, then clearExtraArgument empties all three so they do not carry
	 * into the next navigation.
	 */
	public static String EXTRA_ARGUMENT1 = "";
	public static String EXTRA_ARGUMENT2 = "";
	public static String EXTRA_ARGUMENT3 = "";

    /**
     * Last options menu passed to onCreateOptionsMenu; getMenu returns it.
     */
    private Menu _menu;
    /**
     * Set by processOfflinePendingMenuItem and shown only while
     * MobiApplication.HasPendingOfflineUpdate is true.
     */
    MenuItem menu_pendingofflineupdate;
	//endregion


	//region ================= Scan Tab Resident ===========================

	ArrayList<PatientProfile> myPatientList;
    /**
     * Reminder about pending offline data, built by showPendingOfflineReminder.
     */
    Snackbar mySnackbar;
    /**
     * Kept so hideToggleToOfflineMode can dismiss the indefinite offline prompt.
     */
    private Snackbar internet_alert_snackbar;
    View titleLayoutRight;
    /**
     * Room bar of the header built last; bindRoomLayout shows it only in single resident mode.
     */
    View roomLayout;

	//region ================= Show Toolbar with action bar switch ===========================

	TextView title, subTitle, roomInfo;
	View menuSubMenu;
    /**
     * AcsUSBReaderReceiver fetches it the first time it needs a USB permission request.
     */
    UsbManager usbManager;

    /**
     * Last 'Please Log in' toast. It is kept so a new logged-out scan cancels it instead of
     * stacking a second toast.
     */
    Toast toast;

    /**
     * Last scanned tag, shared by the reader receivers, myPatientsCallBack, rfidCallBack and
     * isValidResident. The lookup chain reads this field again after each network call, so a
     * second scan during a lookup changes which tag is looked up.
     */
    String rfid;
    /**
     * Last title text. Every header rebuild reapplies it through updateHeader, so a title survives
     * a header change.
     */
    String titleText;
    public static final String RFIDGENERALSCANNING = "RFIDGENERALSCANNING";
    public static final String SEARCH_MESSENGER_CONTACT = "01";
    public static final String HEALTH_REGUALTION = "02";

	/**
	 * Receivers are kept as fields so the instance registered in onResume or registerRFIDReceivers
	 * is the same one that is unregistered later.
	 */
	MyReceiverResidentPhotoChange receiverResidentPhotoChange = new MyReceiverResidentPhotoChange();
	MyReceiverNetworkPromptForOffline receiverNetworkPromptForOffline = new MyReceiverNetworkPromptForOffline();
	MyReceiverNetworkPromptForOnline receiverNetworkPromptForOnline = new MyReceiverNetworkPromptForOnline();
	MyReceiverHideNetworkPromptForOffline receiverHideNetworkPromptForOffline = new MyReceiverHideNetworkPromptForOffline();
	MyRequestExternalStoragePermission receiverRequestExternalStoragePermission = new MyRequestExternalStoragePermission();
	MyReceiverCheckOutNightCheck receiverCheckOutNightCheck = new MyReceiverCheckOutNightCheck();
	MyReceiverRequiredToLogin receiverRequireToLogin = new MyReceiverRequiredToLogin();
	UpdateOfflineStatus updateOfflineStatus = new UpdateOfflineStatus();
	HighCareStatusChanged receiverHighCareStatusUpdated = new HighCareStatusChanged();
	ACSBluetoothReaderReceiver acsBluetoothReaderReceiver = new ACSBluetoothReaderReceiver();
	AcsUSBReaderReceiver acsUSBReaderReceiver = new AcsUSBReaderReceiver();
	MyReceiverRefreshActionBar receiverRefreshActionBar = new MyReceiverRefreshActionBar();
	private CustomMessageDisplayHandler mCustomMessageDisplayHandler = new CustomMessageDisplayHandler();
	/**
	 * Chip currently drawn with the thick stroke. applyChipSelected moves the stroke from it to
	 * the chip just tapped.
	 */
	Chip selectedChip = null;
	/**
	 * Same value as the literal 871 that startSpeectRecognition passes and onActivityResult
	 * matches.
	 */
	private final int ACTIVITYRESULT_SPEECH_RECOGNITION_CODE = 871;

	/**
	 * Handles the USB permission reply and device detach. The permission action is the one
	 * targeted by the PendingIntent in AcsUSBReaderReceiver, so the user's grant or denial arrives
	 * here.
	 */
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
            // USB events are ignored while nobody is logged in.
            if (!AppUtils.isUserLoggedIn(context)) {
                return;
            }
			if ("com.garvotia.cura.common.rfidusb.receiver.USB_PERMISSION".equals(action)) {
				final UsbDevice device = (UsbDevice)intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
				// After a grant it waits 5000 ms before starting the reader service, then another
				// 2000 ms before announcing the reader. 'Ready' is therefore reported about 7000
				// ms after the grant.
				if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false) ) {
					Handler h = new Handler();
					h.postDelayed(new Runnable() {
						@Override
						public void run() {
							// The running flag is set right after enqueueing, so a second grant in
							// the meantime does not start the service twice.
							if (device != null && !MobiApplication.isACSUSBServiceRunning) {
								Log.d(TAG, "ACTION_USB_PERMISSION onReceive() starting...");
								RFIDUSBReaderService.enqueueWork(MobiFragmentActivity.this, device);
								MobiApplication.isACSUSBServiceRunning = true;

								// The ready dialog shows only when no settings, ready or lock
								// dialog is flagged as shown and the activity is not finishing.
								// The flag is set after show and cleared again if show throws, so
								// a later event can try again.
								if(!MobiApplication.isInitialSettingDialogShowing && !MobiApplication.isRFIDReadyDialogShown && !MobiApplication.isLockScreenDialogShown && !MobiFragmentActivity.this.isFinishing()) {
									try {

										// Posts command 1 to PatientGridFragment before the ready
										// dialog appears.
										PatientGridFragment.liveDataCommands.setValue(1);
										RFIDReadyDialog.getInstance().show(getSupportFragmentManager(), RFIDReadyDialog.TAG);
										MobiApplication.isRFIDReadyDialogShown = true;
									} catch (Exception e) {
										MobiApplication.isRFIDReadyDialogShown = false;
										Log.d(TAG, e.getMessage(), e);
									}
								}
								// give a slight time for connection establishment
								Handler h = new Handler();
								h.postDelayed(new Runnable() {
									@Override
									public void run() {
										//---send a broadcast to inform the activity that the ACS readers are connected---
										Intent broadcastIntent = new Intent("ACTION_ACS_USB_READER_STATUS");
										broadcastIntent.putExtra("PARAM_ACS_NFC_READER_READY", true);
										// setPackage limits delivery to this app's own receivers,
										// which are registered as not exported.
										broadcastIntent.setPackage(getPackageName());
										sendBroadcast(broadcastIntent);

										HashMap<String, Boolean> hashMap = new HashMap<>();
										hashMap.put("PARAM_ACS_NFC_READER_READY", true);
										MobiFragmentActivity.liveDataUSBReaderStatus.setValue(hashMap);
									}
								}, 2000);
							}
						}
					}, 5000);
				} else {
					// A denied request leaves the service marked as not running, so the next
					// permission prompt can start it.
					Log.d(TAG, "Permission denied for device " + device);
					MobiApplication.isACSUSBServiceRunning = false;
				}
                Log.d(TAG, "ACTION_USB_PERMISSION onReceive() usb running ?"+MobiApplication.isACSUSBServiceRunning);
			} else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
				MobiApplication.isACSUSBDeviceConnected = false;
				MobiApplication.isACSUSBServiceRunning = false;
				Log.d(TAG, "ACTION_USB_PERMISSION onReceive() ACTION_USB_DEVICE_DETACHED");

				Intent broadcastIntent = new Intent("ACTION_ACS_USB_READER_STATUS");
				broadcastIntent.putExtra("PARAM_ACS_USB_DISCONNECTED", true);
				broadcastIntent.setPackage(getPackageName());
				sendBroadcast(broadcastIntent);

				HashMap<String, Boolean> hashMap = new HashMap<>();
				hashMap.put("PARAM_ACS_USB_DISCONNECTED", true);
				MobiFragmentActivity.liveDataUSBReaderStatus.setValue(hashMap);
			}
		}
	};

	// Loads the caregiver's residents, then resolves the scanned RFID against them
	WebServiceInterface myPatientsCallBack = new WebServiceInterface() {
		@Override
		public void onResponse(ResponseStatus status, SoapObject object, SoapPrimitive primitive, String s, int i) {
			AppUtils.dismissProgressDialog(getSupportFragmentManager());
			// Parses only a method 9 reply that has a body. The parser reports back to onParse on
			// this same callback.
			if (status != null && object != null && i == 9) {
				new ParserGetPatientRecord(object, i, this, MobiFragmentActivity.this).execute(new Void[0]);
			}
		}

		@Override
		public void onParse(int i, Response response) {
			AppUtils.dismissProgressDialog(getSupportFragmentManager());
			if (response == null) {
				return;
			}
			if (i == 9) {
				ResponseGetPatientRecord record = (ResponseGetPatientRecord) response;
				// myPatientList must be filled before loadResidentByRFID runs, because
				// rfidCallBack compares the scanned resident against it.
				myPatientList = record.getListPatients();
				loadResidentByRFID(rfid);
			}
		}

		@Override
		public void onError(int i, MobiException e) {
			// A failed load clears rfidUSBLoading so the USB reader accepts the next card.
			MobiApplication.rfidUSBLoading = false;
			AppUtils.dismissProgressDialog(getSupportFragmentManager());
		}
	};

	// Handles the resident lookup by scanned RFID
	WebServiceInterface rfidCallBack = new WebServiceInterface() {
		Toast notFound;

		@Override
		public void onResponse(ResponseStatus status, SoapObject object, SoapPrimitive primitive, String s, int i) {
			AppUtils.dismissProgressDialog(getSupportFragmentManager());
			// The parser calls back into rfidCallBack itself, so onParse below sees the result.
			if (status != null && object != null && (i == 22 || i == 4)) {
				new ParserGetPatientRecord(object, i, rfidCallBack, MobiFragmentActivity.this).execute(new Void[0]);
			}
		}

		@Override
		public void onParse(int i, Response response) {
			if (response == null) {
				return;
			}
			if (i == 22 || i == 4) {
				ArrayList<PatientProfile> listPatients = ((ResponseGetPatientRecord) response).getListPatients();
				// A parsed list ends the USB scan, so the next card is accepted.
				MobiApplication.rfidUSBLoading = false;
				if (listPatients.size() > 0) {
					PatientProfile profile = listPatients.get(0);
					if (profile == null) {
						return;
					}
					// Method 22: a profile with a reference number is a known tag. It opens only
					// if the caregiver's own list holds it, matched without regard to case, so a
					// scanned 'ab12' matches a listed 'AB12'; otherwise the not-assigned alert
					// shows. When isValidResident returns false it may already have scheduled its
					// own status alert, and nothing more happens here.
					if (i == 22) {
						if (!Strings.isEmptyOrWhitespace(profile.getPatientReferenceNo())) {
							if (isValidResident(profile)) {
								PatientProfile assignedProfile = null;
								for (PatientProfile myPatient : myPatientList) {
									if (profile.getPatientReferenceNo().equalsIgnoreCase(myPatient.getPatientReferenceNo())) {
										assignedProfile = myPatient;
										break;
									}
								}
								if (assignedProfile != null) {
									navigateToResidentPanel(assignedProfile);
									return;
								}
								CommonUIFunctions.showAlertResidentNotAssigendToYou(MobiFragmentActivity.this, profile.getPatientName());
								return;
							}
						} else {
							if (MobiApplication.isAccessResidentByLoginLocationWithRFID) {
								AppUtils.showInfoMessageDialog(getSupportFragmentManager(), "", "No records found.", "", "OK");
								return;
							}
							MobiApplication.scannedRFIDforRegiserDialog = rfid;
							MobiApplication.isShowRFIDRegisterDialog = true;
							handleSelectedCommonAction(MenuCommonActionsListFragment.RESIDENT_LIST);
						}
					} else if (i == 4) {
						navigateToResidentPanel(profile);
					}
				} else {
					if (MobiApplication.isAccessResidentByLoginLocationWithRFID) {
						AppUtils.showInfoMessageDialog(getSupportFragmentManager(), "", "No records found.", "", "OK");
						return;
					}
					try {
						RFIDRegisterDialog.getInstance(rfid).show(getSupportFragmentManager(), RFIDRegisterDialog.TAG);
					} catch (Exception e) {
						Log.d(TAG, e.getMessage());
					}
				}
			}
		}

		@Override
		public void onError(int i, MobiException e) {
			MobiApplication.rfidUSBLoading = false;
			AppUtils.dismissProgressDialog(getSupportFragmentManager());
		}
	};

	/**
	 * Redraws the header after the high care status changed elsewhere. With no resident selected
	 * it rebuilds the staff header instead.
	 */
	public class HighCareStatusChanged extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(selectedResident == null) {
				getAppActionBar().setCustomView(getTitleBarCustomView(null));
				return;
			}

			// A missing HIGH_CARE_STATUS extra reads as false, that is, not high care.
			isHighCarePatient = intent.getBooleanExtra("HIGH_CARE_STATUS", false);
			selectedResident.setInCriticalList(isHighCarePatient);
			getAppActionBar().setCustomView(getTitleBarCustomView(selectedResident));
		}
	}
	/**
	 * Re-checks the offline status report and runs any one-shot sync prompt.
	 */
	public class UpdateOfflineStatus extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			updateOfflineDataStatus();
			checkForAutoOfflineDataSync();
		}
	}
	/**
	 * Redraws the header photo after a resident photo was updated.
	 */
	public class MyReceiverResidentPhotoChange extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					setActionBarResidentPhoto();
				}
			});
		}
	}

	public class MyRequestExternalStoragePermission extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	}

	/**
	 * Runs the forced re-login check when asked by broadcast.
	 */
	public class MyReceiverRequiredToLogin extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			checkForAutoReLogin();
		}
	}
	/**
	 * Dismisses the offline prompt that MyReceiverNetworkPromptForOffline showed.
	 */
	public class MyReceiverHideNetworkPromptForOffline extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			hideToggleToOfflineMode();
		}
	}

	/**
	 * Reloads the selected resident from the server and redraws the header photo.
	 */
	public class MyReceiverRefreshActionBar extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
            refreshActionBar();
		}
	}

	/**
	 * Offers the switch to offline mode only when a JSON endpoint URL is configured.
	 */
	public class MyReceiverNetworkPromptForOffline extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(!Strings.isEmptyOrWhitespace(Request.getJSON_END_URL())) {
                showToggleToOfflineMode();
            }
		}
	}

	/**
	 * Offers the switch back to online mode.
	 */
	public class MyReceiverNetworkPromptForOnline extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			showToggleToOnlineMode();
		}
	}

	/**
	 * Shows the text of the EXTRA_ARGUMENT1 extra in an info dialog. Null, empty or blank text is
	 * ignored, and any exception is swallowed.
	 */
	public class CustomMessageDisplayHandler extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String message = intent.getStringExtra("EXTRA_ARGUMENT1");
				if (CommonFunctions.isNullOrEmptyOrWhiteSpace(message)) {
					return;
				}
				AppUtils.showInfoMessageDialog(getSupportFragmentManager(), "", message, "", "OK", false);
			} catch (Exception e) {
			}
		}
	}

	public boolean getActivityActiveStatus(){
		return this.isActivityActive;
	}


	private ActionBar currentActionBar;
	/**
	 * The support action bar is cached after the first non-null lookup, and a null result is
	 * looked up again on the next call. Any exception returns null.
	 */
	public ActionBar getAppActionBar(){
		try{
			if(currentActionBar == null)
				currentActionBar = getSupportActionBar();

			return currentActionBar;
		}catch (Exception e){
			ExceptionHelper.HandleException(e);
		}

		return null;
	}
	// Sets the selected resident and takes its high care flag from it
	public void setResidentData(PatientProfile patient) {
		selectedResident =  patient;
		// Starts as not high care, so clearing the resident also clears the flag.
		isHighCarePatient = false;
		if(null!=patient){
			isHighCarePatient = patient.isInCriticalList();
			selectedResident.setInCriticalList(isHighCarePatient);
		}
	}

	public boolean isResidentDisplay() {
		if (recidentId.equals(""))
			return false;
		return true;
	}

	/**
	 * Returns true when the server flagged a remote wipe and the wipe dialog was shown, so the
	 * caller can stop handling the response. A null status returns false.
	 */
	protected boolean checkAndHandleRemoteWipe(ResponseStatus response) {
		if(response == null)
			return false;

		if (CommonFunctions.isTrue(response.RemoteWipeActivated)) {
			RemoteWipeDialog.getInstance().show(getSupportFragmentManager(), RemoteWipeDialog.TAG);
			return true;
		}
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Shared state is set before super.onCreate. This instance becomes the static context and
		// MobiApplication.currentActivity, and any stale USB scan flag is cleared so the next card
		// is accepted.
		MobiFragmentActivity.context = this;
		recidentId = "";
		DataHelperSpeach.clearAllowedPageSpecificContent();
		MobiApplication.currentActivity = this;
		MobiApplication.isActivityActive = true;
		MobiApplication.rfidUSBLoading = false;

		// A non-empty AssessmentAndCarePlan name becomes DYNAMIC_CARE_PLAN, which onMenuSelected
		// accepts as another name for Care Plan.
		if(SharedPreferenceUtils.getUserDetails(MobiFragmentActivity.this).AssessmentAndCarePlan.length() > 0) {
			MenuResidentActivity.DYNAMIC_CARE_PLAN = SharedPreferenceUtils.getUserDetails(MobiFragmentActivity.this).AssessmentAndCarePlan;
		}

		super.onCreate(savedInstanceState);

		Log.d(TAG, "onCreate() isBluetoothScannerRunning ? "+MobiApplication.isBluetoothScannerRunning);

        // Reader services and receivers are set up only for a logged-in user. Otherwise the
        // unregister calls in onDestroy fail and are swallowed.
        if (AppUtils.isUserLoggedIn(context)) {
            initRFIDServices();
            MobiApplication.initUsers();
        }
	}


    /**
     * Reads the login-location RFID setting. When it is on, canNaviateToNighCheck starts false, so
     * the next scan goes to the resident grid instead of the night check lookup, and the receivers
     * then allow navigation again.
     */
    public void initRFIDServices() {
        Log.d(TAG, "onCreate() isBluetoothScannerRunning ? "+MobiApplication.isBluetoothScannerRunning);
        Log.d(TAG, "onCreate() usb service running ? "+MobiApplication.isACSUSBServiceRunning+" usb service connected ? "+MobiApplication.isACSUSBDeviceConnected);

		MobiApplication.isAccessResidentByLoginLocationWithRFID = SharedPreferenceUtils.getUserDetails(MobiFragmentActivity.this).isAccessResidentByRFID();
		if(MobiApplication.isAccessResidentByLoginLocationWithRFID) {
            MobiApplication.canNaviateToNighCheck = false;
        }
		else {
            MobiApplication.canNaviateToNighCheck = true;
        }

        // The Bluetooth scanner starts only when Bluetooth is on and the scanner is not already
        // running.
        if(MobiApplication.isBluetoothON && !MobiApplication.isBluetoothScannerRunning) {
            RFIDScannerService.startRFIDScanner(getApplicationContext());
        }

        registerRFIDReceivers();
    }

    /**
     * All three receivers are registered as not exported. The USB status broadcasts that mReceiver
     * sends use setPackage, so they reach the first two.
     */
    void registerRFIDReceivers() {
        ContextCompat.registerReceiver(this, acsBluetoothReaderReceiver, new IntentFilter("ACTION_ACS_BLUETOOTH_READER_STATUS"), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, acsUSBReaderReceiver, new IntentFilter("ACTION_ACS_USB_READER_STATUS"), ContextCompat.RECEIVER_NOT_EXPORTED);

        IntentFilter i = new IntentFilter();
        i.addAction("com.garvotia.cura.common.rfidusb.receiver.USB_PERMISSION");
        i.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        ContextCompat.registerReceiver(this, mReceiver, i, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onResume() {
        try {
            // The session check and lock screen run before any receiver is registered. When no
            // lock screen is shown, the lock counter is updated with true here and with false in
            // onUserInteraction.
            SessionValidationHelper.handlePageLoad(this);
            if (!SessionValidationHelper.checkAndDisplayLockScreen(this, true)) {
                SessionValidationHelper.updateLockCounter(true);
            }

            // Ten receivers are registered on each resume. onPause removes nine of them;
            // receiverCheckOutNightCheck stays until onDestroy.
            ContextCompat.registerReceiver(this, receiverResidentPhotoChange, new IntentFilter("ACTION_RESIDENTPHOTOUPDATED"), ContextCompat.RECEIVER_NOT_EXPORTED);
            ContextCompat.registerReceiver(this, receiverNetworkPromptForOffline, new IntentFilter("ACTION_PROMPTFOROFFLINE"), ContextCompat.RECEIVER_NOT_EXPORTED);
            ContextCompat.registerReceiver(this, receiverHideNetworkPromptForOffline, new IntentFilter("ACTION_HIDEPROMPTFOROFFLINE"), ContextCompat.RECEIVER_NOT_EXPORTED);
            ContextCompat.registerReceiver(this, receiverNetworkPromptForOnline, new IntentFilter("ACTION_PROMPTFORONLINE"), ContextCompat.RECEIVER_NOT_EXPORTED);
            ContextCompat.registerReceiver(this, mCustomMessageDisplayHandler, new IntentFilter("ACTION_SHOWCUSTOMMESSAGE"), ContextCompat.RECEIVER_NOT_EXPORTED);
            ContextCompat.registerReceiver(this, receiverRequireToLogin, new IntentFilter("ACTION_REQUEST_TO_AUTO_LOGIN"), ContextCompat.RECEIVER_NOT_EXPORTED);
            ContextCompat.registerReceiver(this, updateOfflineStatus, new IntentFilter("ACTION_REQUEST_TO_UPDATE_OFFLINE_STATUS"), ContextCompat.RECEIVER_NOT_EXPORTED);
            ContextCompat.registerReceiver(this, receiverCheckOutNightCheck, new IntentFilter("ACTION_GO_NIGHT_CHECK_OUT"), ContextCompat.RECEIVER_NOT_EXPORTED);
            ContextCompat.registerReceiver(this, receiverHighCareStatusUpdated, new IntentFilter("ACTION_REFRESH_HIGH_CARE_STATUS"), ContextCompat.RECEIVER_NOT_EXPORTED);
            ContextCompat.registerReceiver(this, receiverRefreshActionBar, new IntentFilter("ACTION_REFRESH_ACTION_BAR"), ContextCompat.RECEIVER_NOT_EXPORTED);

        } catch (Exception e) {
        }
        super.onResume();

        //  check for offline status or show offline prompt...
        updateOfflineDataStatus();
        showPendingOfflineReminder();
        checkForAutoReLogin();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Each touch goes through the same lock screen check as onResume but passes false.
        if (!SessionValidationHelper.checkAndDisplayLockScreen(this, false)) {
            SessionValidationHelper.updateLockCounter(false);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Also refreshes the pending offline data status and the connectivity resume state
        // whenever the screen becomes visible.
        isActivityActive = true;
        CommonUIFunctions.updateOfflinePendingDataStatus();
        NetworkHelper.updateConnectivityResumeStatus();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Both activity flags go false. In this class MobiApplication.isActivityActive is set true
        // again only in onCreate.
        isActivityActive = false;
        MobiApplication.isActivityActive = false;
        Log.d(TAG, "onStop");
    }

    @Override
    protected void onPause() {
        // Unregisters what onResume registered, apart from receiverCheckOutNightCheck. All calls
        // share one try block, so the order matters: an exception from one skips the calls after
        // it.
        try {
            unregisterReceiver(receiverResidentPhotoChange);
            unregisterReceiver(receiverNetworkPromptForOffline);
            unregisterReceiver(receiverHideNetworkPromptForOffline);
            unregisterReceiver(receiverNetworkPromptForOnline);
            unregisterReceiver(mCustomMessageDisplayHandler);
            unregisterReceiver(receiverRequireToLogin);
            unregisterReceiver(updateOfflineStatus);
            unregisterReceiver(receiverHighCareStatusUpdated);
            unregisterReceiver(receiverRefreshActionBar);

        } catch (Exception e) {
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Removes the night check and reader receivers before the activity is destroyed.
        MobiApplication.isActivityActive = false;
        unregisterRFIDreceivers();
        super.onDestroy();
    }

    void unregisterRFIDreceivers() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, for example when nobody was logged in at onCreate. The catch absorbs it, and
        // the calls after it are skipped.
        try {
            unregisterReceiver(receiverCheckOutNightCheck);
            unregisterReceiver(acsBluetoothReaderReceiver);
            unregisterReceiver(acsUSBReaderReceiver);
            if (mReceiver != null) {
                unregisterReceiver(mReceiver);
            }

        } catch (Exception e) {
        }
    }

    public Menu getMenu() {
        return _menu;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Applies the visibility rules first, keeps the menu for getMenu, then wires the About Me
        // action view to the same handler as the menu item.
        processMenuItem(menu);
        _menu = menu;

        MenuItem menuItem = menu.findItem(R.id.menu_about_me);
        if (menuItem != null) {
            AppUtils.isUserLoggedIn(this);
            View view = menuItem.getActionView();
            if (view != null) {
                View txtAboutMe = view.findViewById(R.id.txtAboutMe);
                txtAboutMe.setOnClickListener(view1 -> {
                    handleSelectedOption(R.id.menu_about_me);
                });
            }
        }


        return super.onCreateOptionsMenu(menu);
    }

    private void processMenuItem(Menu menu) {
        // Colours the header for the current online mode, then adjusts the menu items. One try
        // block covers all steps, so a failing step skips the later ones. showCustomMoreMenu
        // reuses this for its popup.
        try {
            UpdateHeaderForOnlineStatus();
            processRefreshButton(menu);
            processOfflinePendingMenuItem(menu);
            processTabletCleaning(menu);
            processSpeaker(menu);
            processRFID(menu);

        } catch (Exception ex) {
        }

    }

    private void processRefreshButton(Menu menu) {
        // Only hides Refresh in offline mode; online it keeps its inflated visibility.
        if (!NetworkHelper.HasAppInOnlineMode) {
            MenuItem menuItem = menu.findItem(R.id.menu_refresh);
            if (menuItem != null) {
                menuItem.setVisible(false);
            }
        }
    }

    public void processTabletCleaning(Menu menu) {
        // Logged in, exactly one of the two cleaning items shows; logged out, neither does.
        // Example: a last cleaning at 09:00 with a 120 minute interval is due at 11:00, so from
        // 11:00 on the active item shows and before then the history item. With no recorded
        // cleaning, any non-zero interval shows the active item and a zero interval shows history.
        try {
            MenuItem menu_cleandevice_active = menu.findItem(R.id.menu_cleandevice_active);
            MenuItem menu_cleandevice_history = menu.findItem(R.id.menu_cleandevice_history);

            if (menu_cleandevice_active == null || menu_cleandevice_history == null) return;

            menu_cleandevice_active.setVisible(false);
            menu_cleandevice_history.setVisible(false);

            if (!AppUtils.isUserLoggedIn(this)) return;
            String lastDeviceCleaningDateTime = SharedPreferenceUtils.getLastDeviceCleaningTimeServerFormat();
            int cleaningTimeinMinutes = SharedPreferenceUtils.getDeviceCleaningTimeinMinutes();

            boolean showCleanTabletMenu = false;

            if (CommonFunctions.isNullOrEmptyOrWhiteSpace(lastDeviceCleaningDateTime) && cleaningTimeinMinutes != 0) {
                showCleanTabletMenu = true;
            } else {
                if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(lastDeviceCleaningDateTime) ) {
                    Calendar lastCleaningDateTime = CommonUtils.convertServerDateTimeStringToCalendar(lastDeviceCleaningDateTime);
                    Calendar now = Calendar.getInstance();
                    // add changes lastCleaningDateTime itself, so after this line it holds the due
                    // time.
                    lastCleaningDateTime.add(Calendar.MINUTE, cleaningTimeinMinutes);
                    if (lastCleaningDateTime.getTimeInMillis() <= now.getTimeInMillis()) {
                        showCleanTabletMenu = true;
                    }
                }
            }
            if (showCleanTabletMenu) {
                menu_cleandevice_active.setVisible(true);
            } else {
                menu_cleandevice_history.setVisible(true);
            }

        } catch (Exception ex) {
        }
    }

    private void processOfflinePendingMenuItem(Menu menu) {
        // Hidden by default and shown only while offline updates are pending.
        try {
            menu_pendingofflineupdate = menu.findItem(R.id.menu_pendingofflineupdate);
            if (menu_pendingofflineupdate == null) return;
            menu_pendingofflineupdate.setVisible(false);

            if (MobiApplication.HasPendingOfflineUpdate)
                menu_pendingofflineupdate.setVisible(true);
        } catch (Exception ex) {
        }
    }

    @Override
    public ActionBar getSupportActionBar() {
        return super.getSupportActionBar();
    }

    private void processSpeaker(Menu menu) {
        // The speak item is visible unless AppUtils.isSpeakEnabled reports false.
        try {
            MenuItem menu_speak = menu.findItem(R.id.menu_speak);
            if (menu_speak == null) return;
            menu_speak.setVisible(true);
            if (!AppUtils.isSpeakEnabled())
                menu_speak.setVisible(false);
        } catch (Exception ex) {
        }
    }

    private void processRFID(Menu menu) {
        // The RFID scan item shows only when quick check-in is on.
        try {
            MenuItem menuItem = menu.findItem(R.id.menu_rfid);

            if (menuItem == null) return;
            if (SharedPreferenceUtils.isQuickCheckIn(this)) {
                menuItem.setVisible(true);
            } else {
                menuItem.setVisible(false);
            }
        } catch (Exception ex) {
        }

    }

    public void requestWriteExternalStoragePermission() {
        KtCommonUtils.requestAllPermissions(this);
    }


    @Override
    public void QuickResidentLinkDialogListenerSelectedLink(String link, PatientProfile residentLinear) {
        // Acts only on a non-empty link with a resident. When HomeActivity is not in front this
        // screen finishes first; finish does not stop the navigation that follows, and the usage
        // is recorded after it.
        try {
            if (residentLinear != null) {
                if (!CommonFunctions.isNullOrEmpty(link)) {
                    if (!HomeActivity.isActivityInFront) {
                        finish();
                    }
                    onMenuSelected(link, residentLinear);
                    SystemUsageWorkLoadUpdateHelper.updateResidentDataUsageWorkLoad(residentLinear);
                }
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void QuickResidentLinkDialogListenerSelectedDialog(String dialog) {
        try {
            // A dialog name is dispatched like a general menu choice.
            if (!CommonFunctions.isNullOrEmpty(dialog)) {
                handleSelectedCommonAction(dialog);
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 1 expects one permission, and codes 2 and 3 expect two each, all of which
        // must be granted. A result with any other count, including the empty arrays of an
        // interrupted request, is ignored.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            if (requestCode == 1) {
                if (permissions.length != 1) {
                    return;
                }
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    RunTimePermissionHelper.handleSinglePermissionGranted(permissions[0]);
                } else {
                    RunTimePermissionHelper.displayWarningForDisabled(permissions, this);
                }
            } else if (requestCode == 2) {
                if (permissions.length != 2) {
                    return;
                }
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    RunTimePermissionHelper.handleSinglePermissionGranted(Manifest.permission.CAMERA);
                } else {
                    RunTimePermissionHelper.displayWarningForDisabled(permissions, this);
                }
            } else if (requestCode == 3) {
                if (permissions.length != 2) {
                    return;
                }
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    RunTimePermissionHelper.handleSinglePermissionGranted(Manifest.permission.RECORD_AUDIO);
                } else {
                    RunTimePermissionHelper.displayWarningForDisabled(permissions, this);
                }
            }
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    public void updateHeader(String headerTxt) {
        try {
            // The text is stored even when no title view exists yet, so the next header build
            // applies it.
            titleText = headerTxt;
            if (title != null) {
                title.setText(titleText);
                title.invalidate();
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // The text is always remembered; with no resident selected the title view is also made
        // visible.
        titleText = "" + title;
        if (selectedResident != null) {
            if (this.title != null) {
                this.title.setText(title);
                this.title.invalidate();
            }
        }
        else {
            if (this.title != null) {
                this.title.setVisibility(View.VISIBLE);
                this.title.setText(title);
                this.title.invalidate();
            }
        }
    }

    @Override
    public void setTitle(int titleId) {
        titleText = getString(titleId);
        if (selectedResident != null) {
            if (title != null) {
                title.setText(titleId);
                title.invalidate();
            }
        } else {
            if (title != null) {
                title.setVisibility(View.VISIBLE);
                title.setText(titleId);
                title.invalidate();
            }
        }
    }

    public void setSubtitle(CharSequence subTitle) {
        // Applied only when a resident is selected; otherwise the call does nothing.
        if (selectedResident != null) {
            if (this.subTitle != null) {
                this.subTitle.setVisibility(View.VISIBLE);
                this.subTitle.setText(subTitle);
                this.subTitle.invalidate();

            }
        }
    }

    public void updateCurrentWindow(int token) {
        windowToken = token;
    }

    public String getHeader() {
        txtHeader = (TextView) findViewById(R.id.txtHeader);
        // Returns the action bar's own title, not the text of the custom header's title view.
        return getAppActionBar().getTitle().toString();
    }

    public void onActionBarAction(View v) {
        // Routes the old action bar icons. Unknown ids get the 'working on this module' dialog.
        switch (v.getId()) {
            case R.id.icKB:
                AppUtils.showInfoMessageDialog(this.getSupportFragmentManager(), "", "Sorry, We are working on this module.", "Sorry, We are working on this module.", "OK");
                break;
            case R.id.icSwitch:
                if (windowToken == 0) {
                    Intent intent = new Intent(getBaseContext(),
                            MenuCaregiverActivity.class);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                } else {
                    finish();
                    overridePendingTransition(0, 0);
                }
                break;
            case R.id.icSearch:
                Intent intent = new Intent(getBaseContext(), ShotcutActivity.class);
                intent.putExtra("EXTRA_SHORTCUT", "SEARCH");
                intent.putExtra("EXTRA_ACTIVITY", "01");
                startActivity(intent);
                break;
            case R.id.icMedication:
                showShortcutMenu(v);
                break;
            default:
                AppUtils.showInfoMessageDialog(this.getSupportFragmentManager(), "", "Sorry, We are working on this module.", "Sorry, We are working on this module.", "OK");
                break;

        }
    }

    private boolean checkDeviceActivation() {
        // Shows the not-activated message and returns false on a device that is not activated.
        // Both onMenuSelected versions and handleSelectedCommonAction stop when it returns false.
        boolean result = true;
        if (!DataHelperDeviceRegistration.isDeviceActivated()) {
            handleDeviceNotActivated();
            return false;
        }
        return result;
    }

    public void handleDeviceNotActivated() {
        AppUtils.displayDeviceNotActivated(this);
    }

	
	public void handleSelectedCommonAction(String menuName) {
		// Opens a general, non-resident screen by its exact menu name. It first clears the
		// selected resident in both places, so headers and speech go back to the general side,
		// then matches names in order. An unknown name shows the coming soon dialog, and the
		// EXTRA_ARGUMENT values are cleared at the end unless the device check stopped the call
		// first.
		if(!checkDeviceActivation()) return;

		setSelectedResident(null);
		setResidentData(null);

		if (menuName.equals("Day Care / Rehab")) {
			// Screens opened with FLAG_ACTIVITY_CLEAR_TOP reuse an instance already in the task
			// and drop the screens above it; screens opened without flags stack a new instance.
			Intent intent = new Intent(getBaseContext(), CRCAttendanceActivity.class);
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
			// Both incident report names share one screen, which gets the chosen name as
			// PARAM_DEFAULT_MENU.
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
			// ResidentListType is a static field set before startActivity, so HomeActivity can
			// read it when it starts: 'ACT' here and 'PEN' for the pending list.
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
			// How Do I, Location Dietary, Health & Safety, Repair & Maintenance and Discussion
			// start without flags, so each choice adds a new screen.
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
			// The four calendar names share CalendarActivity and pass their own name as
			// SELECTED_CALENDAR.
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
			// Returns to HomeActivity through the static context with NEW_TASK and CLEAR_TOP and
			// no animation.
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
			// The round screens open with CLEAR_TOP, like the other single-instance screens above.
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
			// Observation Rounds gets its intent from the activity's companion factory, built with
			// the application context.
			startActivity(ObservationRoundsActivity.Companion.getInstance(getApplicationContext()));
		}
		else{
			AppUtils.showCommingSoonDialog(getSupportFragmentManager(), "", "Sorry, We are working on this module.", "Sorry, We are working on this module.", "OK");
		}

		clearExtraArgument();
	}

	
	public void handleSelectedOption(int selectedOptionId)
	{
		Intent intent = null;
		switch (selectedOptionId) {
            case R.id.menu_about_me:
                {
                    // About Me opens only when a resident is selected.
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
				// Camera and recording first ask for consent through a confirmation dialog.
				AppUtils.showConfirmationDialog(getSupportFragmentManager(), "Consent", getString(R.string.consent_photo_taking), "", "Yes", "No");
				break;
			case R.id.menu_recording:
				AppUtils.showConfirmationDialog(getSupportFragmentManager(), "Consent", getString(R.string.consent_audio_recording), "", "Yes", "No");
				break;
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
				Intent qrintent = new Intent(this, LiveBarcodeScanningActivity.class);
				startActivity(qrintent);
        		break;
			case R.id.menu_rfid:
				// Opens the manual RFID scan dialog with a null argument.
				ScanRFIDDialog.newInstance(null).show(getSupportFragmentManager(), ScanRFIDDialog.TAG);
				break;
			case R.id.menu_logout:
				// Logout goes through a confirmation dialog rather than acting at once.
				AppUtils.showLogoutConfirmation(getSupportFragmentManager(), this);
				break;
			case R.id.menu_search:
				AppUtils.showSearchDialog(getSupportFragmentManager(), "");
				break;
		
			case R.id.menu_residentlist:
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
		    	 // Refreshes the menu before starting the login flow.
		    	 invalidateOptionsMenu();
		    	 onClickLoginMenu();
		    	 break;
			case R.id.menu_quick_tip:
				AnimationUtils.displayQuickTipsDialog(getSupportFragmentManager(), 0);
				break;
			case R.id.menu_lock_screen:
				// Prevents a second lock screen from opening over the first.
				if(!MobiApplication.isLockScreenDialogShown){
					LockScreenDialog lsDialog =	LockScreenDialog.getInstance(false);
					if(lsDialog != null){
						lsDialog.show(getSupportFragmentManager(), LockScreenDialog.TAG);
					}
				}
				break;
			case R.id.menu_video_call:
				// Video calls need a logged-in user; otherwise a toast asks the user to log in
				// first.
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
			case R.id.menu_cleandevice_active:
			case R.id.menu_cleandevice_history:
				// Both cleaning items open the same dialog; processTabletCleaning decides which of
				// them is visible.
				AppUtils.showCleanTabletDialogFragment(getSupportFragmentManager());
				break;
			default:
				// Any other id gets the 'upcoming versions' message.
				AppUtils.showInfoMessageDialog(getSupportFragmentManager(),"", "Sorry, this feature will be implemented in the upcoming versions.You can use other features on this screen.", "", "OK");
				break;
		}
	}
	
	
	public void setSelectedResident(PatientProfile patientProfile){
		try {
			// Sets MobiApplication.theSelectedResident, which About Me and the speech handlers use
			// to choose the resident or the general side. setResidentData sets this activity's own
			// static copy.
			MobiApplication.theSelectedResident = patientProfile;
		} catch (Exception e) {}
	}

	public void onMenuSelected(String name, PatientProfile patientProfile, String menuCode, String eKey) {
		// Variant used with a web menu code and a record key. It sets the resident, then matches a
		// short list of names and passes menuCode under a different extra for each screen. An
		// unmatched name does nothing, and this method does not clear the EXTRA_ARGUMENT values
		// itself.
		if(!checkDeviceActivation()) return;

		
		setResidentData(patientProfile);
		setSelectedResident(patientProfile);

		if (name.equals("Care Plan")) {
			Intent intent = new Intent(getBaseContext(), CarePlanActivity.class);
			intent.putExtra("THE_RESIDENT", patientProfile);
			intent.putExtra("WebMenuCode", menuCode);
			intent.putExtra("EXTRA_RECORDID", eKey);
			startActivity(intent);

		}
		else if (name.equals("Forms")) {
			// Forms passes menuCode as WebMenuCode; Final Wishes, details, contacts and Medication
			// pass it as SUBMENUNAME.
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
			// GAD-7 gets menuCode as ACKNOWLDGEMENT and eKey as DYNAMIC_FORM_ID.
			Intent intent = new Intent(getBaseContext(), GADActivity.class);
			intent.putExtra("THE_RESIDENT", patientProfile);
			intent.putExtra("ACKNOWLDGEMENT", menuCode);
			intent.putExtra("DYNAMIC_FORM_ID", eKey);
			startActivity(intent);
		}
		else if (name .equals("Incident Report")){
			// Incident Report goes to the two-argument version, which also clears the
			// EXTRA_ARGUMENT values.
			onMenuSelected(name, patientProfile);
		}
	}


	private void clearExtraArgument(){
		EXTRA_ARGUMENT1 = "";
		EXTRA_ARGUMENT2 = "";
		EXTRA_ARGUMENT3 = "";
	}


	public void onMenuSelected(String menuName, PatientProfile theResident) {
		// Opens a resident screen by its exact menu name. It returns early on an inactive device
		// or a null resident, then sets the resident in both places and walks the chain, where the
		// first matching name wins. Unknown names show the coming soon dialog, and the
		// EXTRA_ARGUMENT values are cleared at the end.
		if(checkDeviceActivation()==false)
			return;
		if(theResident==null)
			return;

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

			// Four names share the care plan screen, including the DYNAMIC_CARE_PLAN name set in
			// onCreate. All three EXTRA_ARGUMENT values are passed before they are cleared.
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
			Intent intent = new Intent(getBaseContext(), FinalWishesActivity.class);
			intent.putExtra("THE_RESIDENT", theResident);
			// DNACPR opens Final Wishes on its DNACPR sub menu.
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

			Intent intent = new Intent(getBaseContext(), MedicationActivity.class);
			intent.putExtra("THE_RESIDENT", theResident);
			// Doctors Notes and the administration record open MedicationActivity on a chosen sub
			// menu.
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

			// Permission table codes are accepted as menu names too. Documents and preferences
			// pick a sub menu, and the four contact codes all open the contacts screen.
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

			Intent intent = new Intent(getBaseContext(), ProgressReportActivity.class);
			intent.putExtra("THE_RESIDENT", theResident);
			// The night check variant of the progress report is the same screen with
			// IS_NIGHT_CHECK_LIST set.
			intent.putExtra("IS_NIGHT_CHECK_LIST", true);
			startActivity(intent);

		}else if(menuName.equals("To Do List")){

			Intent intent = new Intent(getBaseContext(), ResidentToDoListActivity.class);
			intent.putExtra("THE_RESIDENT", theResident);
			// The resident to-do list opens with CLEAR_TOP, so an existing one is reused.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);

		}else if(menuName.equals("NEWS") || menuName.equals("NEWS 2")){

			Intent intent = new Intent(getBaseContext(), VitalSignsActivity.class);
			intent.putExtra("THE_RESIDENT", theResident);
			// NEWS and NEWS 2 share the vital signs screen with isVitalSignNews; Vital Signs+ uses
			// isVitalSignPlus.
			intent.putExtra("isVitalSignNews", true);
			startActivity(intent);

		}else if(menuName.equals("Vital Signs+")){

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
			Intent intent = new Intent(getBaseContext(), CalendarResidentActivity.class);
			intent.putExtra("THE_RESIDENT", theResident);
			intent.putExtra("SELECTED_CALENDAR","Events");
			// The resident calendar gets its tab in SELECTED_CALENDAR; only Meals sets
			// IS_MEALS_MENU to true.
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

			Intent intent = new Intent(getBaseContext(), ResidentDashboardActivity.class);
			intent.putExtra("THE_RESIDENT", theResident);
			// With CLEAR_TOP, a dashboard already in the task is reused and the screens above it
			// are dropped.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);

		} else if(menuName.equals("Wound / Pain")){

			Intent intent = new Intent(getBaseContext(), WoundManagement_BodyMapActivity.class);
			intent.putExtra("THE_RESIDENT", theResident);
			// Wound / Pain passes only EXTRA_ARGUMENT2.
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
			Intent intent = new Intent(getBaseContext(), PCPActivity.class);
			intent.putExtra("THE_RESIDENT", theResident);
			// Person-Centered Plan passes EXTRA_ARGUMENT1 and EXTRA_ARGUMENT2.
			intent.putExtra("EXTRA_ARGUMENT1",CommonFunctions.convertToString(EXTRA_ARGUMENT1));
			intent.putExtra("EXTRA_ARGUMENT2",CommonFunctions.convertToString(EXTRA_ARGUMENT2));
			startActivity(intent);
		}else if(menuName.startsWith("Discharge")){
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
			// EXTRA_ARGUMENT1 is sent to the dressing chart as ASSESSMENT_RECORD_ID.
			intent.putExtra("ASSESSMENT_RECORD_ID",CommonFunctions.convertToString(EXTRA_ARGUMENT1));
			startActivity(intent);
		} else if(menuName.equals("Positive Behaviour Support - GC")){
			Intent pbsIntent = new Intent(getBaseContext(), PBSActivity.class);
			pbsIntent.putExtra("THE_RESIDENT", theResident);
			startActivity(pbsIntent);
		} else if (Objects.equals(menuName, "Nursing Care Assessment")) {
			// Nursing Care and BumBag build their intents through the activities' companion
			// factories.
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
			// The dialog text follows the menu name, but the status sent on Yes depends on
			// isHighCarePatient, not on which name was chosen.
			String removeMessage = menuName.equals("Remove From High Care List")
					? "Do you want to Remove this resident from  High Care List?" : "";
			String confirmMessage = menuName.equals("Add To High Care List")
					? "Do you want to Add this resident to High Care List?" : removeMessage;
			new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle("")
				.setMessage(confirmMessage)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Uses the static selectedResident, which setResidentData set from
						// theResident above, and stops if it has been cleared in the meantime.
						if (MobiFragmentActivity.selectedResident == null) {
							return;
						}
						String activeStatus = RequestSavePatientCriticalStatusRecord.ACTIVE_STATUS_YES;
						// A resident already on the high care list drops back to medium, any other one goes to high
						String criticalStatus = MobiFragmentActivity.isHighCarePatient
								? RequestSavePatientCriticalStatusRecord.CRITICAL_STATUS_MEDIUM
								: RequestSavePatientCriticalStatusRecord.CRITICAL_STATUS_HIGH;
						// Saves as method 13 with this activity as the callback. onResponse flips
						// isHighCarePatient on success and rebuilds the left drawer.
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
			// Names with a trailing space, like this one and '24 Hours Children Monitoring ', must
			// match including the space; the speech handler passes the same text.
			Intent intent = new Intent(getBaseContext(), ArousalLevelChartActivity.class);
			intent.putExtra("THE_RESIDENT", theResident);
			startActivity(intent);
		} else if (Objects.equals(menuName, "24 Hours Children Monitoring ")) {
			Intent childrenIntent = new Intent(getBaseContext(), Childer24hoursMonitoringFormActivity.class);
			childrenIntent.putExtra("THE_RESIDENT",theResident);
			startActivity(childrenIntent);
		}
		else if(menuName.equals("Repositioning / Turning Chart")){
			// Uses the static context, that is, the latest instance of this activity, to build the
			// intent.
			Intent intent = new Intent(context, RepositionOrTurningChartActivity.class);
			intent.putExtra("THE_RESIDENT",theResident);
			startActivity(intent);
		}else if (menuName.equals("Braden Scale")) {

			// These assessments open AssessmentActivity with the chosen form as speakedName; Oral
			// Health passes a WebMenuCode instead.
			Intent intent = new Intent(getBaseContext(), AssessmentActivity.class);
			intent.putExtra("THE_RESIDENT",theResident);
			intent.putExtra("speakedName","Braden Scale");
			startActivity(intent);
		}else if (menuName.equals("Oral Health Assessment")) {

			Intent intent = new Intent(getBaseContext(), AssessmentActivity.class);
			intent.putExtra("THE_RESIDENT", theResident);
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
			// PT/OT forms open their own assessment screen.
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

			// About Me, the resident assessment form, care passport, skin bundle and PRSB open as
			// dialogs over this screen rather than as new activities.
			AboutMeSingleEntryDialog
				.newInstance(theResident)
				.show(getSupportFragmentManager());

		} else if (Objects.equals(menuName, MenuResidentActivity.RESIDENT_ASSESSMENT_FORM)) {
			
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
			// A non-empty EXTRA_ARGUMENT1 is passed to the skin bundle dialog; otherwise the
			// dialog opens with the resident alone.
			if(!EXTRA_ARGUMENT1.isEmpty())
				SkinBundle1EntryDialog.newInstance(theResident, EXTRA_ARGUMENT1).show(getSupportFragmentManager());
			else
				SkinBundle1EntryDialog.newInstance(theResident).show(getSupportFragmentManager());
		} else if (menuName.equals("PRSB Personalised Care And Support Plan")) {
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
			// Names not matched above get the coming soon dialog.
			AppUtils.showCommingSoonDialog(getSupportFragmentManager(), "", "Sorry, We are working on this module.", "Sorry, We are working on this module.","OK");
		}

		clearExtraArgument();
	}
	private void showShortcutMenu(View v) {
			// Popup for the three scan shortcuts; each opens ShotcutActivity with its own
			// EXTRA_SHORTCUT value.
			PopupMenu popup = new PopupMenu(MobiFragmentActivity.this, v);
			MenuInflater inflater = popup.getMenuInflater();
			inflater.inflate(R.menu.menu_shortcuts, popup.getMenu());

			popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item) {
				Intent shortcutActivityIntent = new Intent(getBaseContext(), ShotcutActivity.class);
				switch (item.getItemId()) {
					case  R.id.menu_shortcut_medication: {
						shortcutActivityIntent.putExtra("EXTRA_SHORTCUT", "Medication");
						startActivity(shortcutActivityIntent);
						break;
					}

					case  R.id.menu_shortcut_consumable: {
						shortcutActivityIntent.putExtra("EXTRA_SHORTCUT", "Consumables");
						startActivity(shortcutActivityIntent);
						break;
					}

					case  R.id.menu_shortcut_attendance: {
						shortcutActivityIntent.putExtra("EXTRA_SHORTCUT", "Attendance");
						startActivity(shortcutActivityIntent);
						break;
					}

					default: {
						AppUtils.showInfoMessageDialog(getSupportFragmentManager(), "", "Sorry, We are working on this module.", "Sorry, We are working on this module.", "OK");
					}
				}
				return true;
			}
		});

		popup.show();//showing popup menu
	}

	public void showDashboard(PatientProfile residentProfile)
	{
		try
		{
			// Sets the header text first, so the header built next shows 'Dashboard'. The
			// dashboard fragment then goes into content_frame without a back stack entry, and
			// errors are swallowed.
			updateHeader("Dashboard");

			getAppActionBar().setCustomView(getTitleBarCustomView(residentProfile));
			getAppActionBar().setDisplayShowCustomEnabled(true);
			getAppActionBar().setDisplayShowHomeEnabled(true);
			getAppActionBar().setHomeButtonEnabled(true);

			ResidentDashboardFragment residentDashboard = ResidentDashboardFragment.newInstance(residentProfile, "Dashboard");
			AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, residentDashboard, false, ResidentDashboardFragment.TAG);
		}
		catch (Exception ex)
		{

		}
	}
	protected void setNonResidentActionBarCustomView()
	{
		try
		{
			// Header for screens without a resident: clears the plain title and subtitle, enables
			// the home button and builds the staff header.
			getAppActionBar().setTitle("");
			getAppActionBar().setSubtitle("");
			getAppActionBar().setDisplayShowCustomEnabled(true);
			getAppActionBar().setDisplayShowHomeEnabled(true);
			getAppActionBar().setHomeButtonEnabled(true);

			getAppActionBar().setCustomView(getTitleBarCustomView(null));

		}
		catch (Exception ex)
		{

		}
	}

	protected void setResidentActionBarCustomView(PatientProfile theResident)
	{
		try
		{
			// Resident header without the home button; the resident header carries its own drawer
			// buttons.
			getAppActionBar().setDisplayShowCustomEnabled(true);
			getAppActionBar().setDisplayShowHomeEnabled(false);
			getAppActionBar().setHomeButtonEnabled(false);

			getAppActionBar().setCustomView(getTitleBarCustomView(theResident));

		}
		catch (Exception ex)
		{

		}
	}

	public void HideActionBarLoggedInUserPanel(View actionBarView)
	{
		try
		{
			// Headers without the panel return at once. Otherwise the panel goes after 4000 ms.
			final ViewGroup ltLogedinUserDetailPanel = (ViewGroup) actionBarView.findViewById(R.id.ltLogedinUserDetailPanel);
			if (ltLogedinUserDetailPanel == null)
			{
				return;
			}
			final Handler handler = new Handler();
			// Hides the logged-in user panel after a short delay.
			Runnable runnable = new Runnable()
			{

				@SuppressLint("NewApi")
				@Override
				public void run()
				{
					if(ltLogedinUserDetailPanel != null)
					{
						ltLogedinUserDetailPanel.setVisibility(View.GONE);
					}
				}
			};
			handler.postDelayed(runnable, 4000);
		}
		catch (Exception Ex)
		{
			Log.e("MobiFragActivity", "Error in HideActionBarLoggedInUserPanel", Ex);
		}

	}

	private void UpdateHeaderForOnlineStatus()
	{
		try
		{
			// The header background depends on two flags: online uses the primary colour or the
			// kin mode drawable, offline uses the offline bar or its kin mode version.
			if(NetworkHelper.HasAppInOnlineMode == true)
			{
				if(KinModeHelper.isAppInKinMode() == false)
				{
					getAppActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));
				}
				else
				{
					getAppActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.header_kinmode));
				}
			}
			else
			{
				if(KinModeHelper.isAppInKinMode() == false)
				{
					getAppActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.offlinebar3));
				}
				else
				{
					getAppActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.offlinebar3_kinmode));
				}

			}
		}
		catch (Exception e)
		{
			try{
				ExceptionHelper.HandleException(e);
			}catch(Exception e2){

			}
		}
	}

	@Deprecated
	protected View getTitleBarCustomViewOld(PatientProfile theResident)
	{
		// Older header builder marked @Deprecated. It rebinds title and subTitle to the new view,
		// fills a one-line summary and a longer HTML summary side by side, and returns null on any
		// exception.
		try
		{
			View inflaterView = this.getLayoutInflater().inflate(R.layout.actionbar_profile_info_v2, null);
			
			if (title != null) {
				String titleString = title.getText().toString();
			}
			title = (TextView) inflaterView.findViewById(R.id.title);
			subTitle = (TextView) inflaterView.findViewById(R.id.subTitle);

			title.setOnClickListener(view -> {
				String stringText = CommonUtils.convertString(title.getText().toString());
				KtCommonUtils.showInfoDialog(MobiFragmentActivity.this, stringText, null);
			});


			View openNavigationDrawer = (View) inflaterView.findViewById(R.id.openNavigationDrawer);
			View leftActionBar = (View) inflaterView.findViewById(R.id.leftActionBar);
			titleLayoutRight = (View)inflaterView.findViewById(R.id.titleLayoutRight);


			DisplayAppWarning(inflaterView);

			HideActionBarLoggedInUserPanel(inflaterView);

			RelativeLayout actionBarAllergiesLayout = (RelativeLayout) inflaterView.findViewById(R.id.actionBarAllergies);
			RelativeLayout actionBarDNACPRLayout = (RelativeLayout) inflaterView.findViewById(R.id.actionBarDNACPR);
			RelativeLayout actionBarFluidBalanceLayout = (RelativeLayout) inflaterView.findViewById(R.id.actionBarFluidBalance);
			RelativeLayout actionBarIncidentsLayout = (RelativeLayout) inflaterView.findViewById(R.id.actionBarIncidents);
			RelativeLayout actionBarNEWSLayout = (RelativeLayout) inflaterView.findViewById(R.id.actionBarNEWS);

			ImageView imgPatientThumbNail = (ImageView) inflaterView.findViewById(R.id.imgPhoto);
			RelativeLayout middleBar = (RelativeLayout) inflaterView.findViewById(R.id.middleBar);
			TextView txtResidentName = (TextView) inflaterView.findViewById(R.id.txtResidentName);
			TextView txtResidentDetails = (TextView) inflaterView.findViewById(R.id.txtResidentDetails);
			ImageView imgPendingMessage = (ImageView) inflaterView.findViewById(R.id.imgResidentPending);
			actionDashboard = (View) inflaterView.findViewById(R.id.actionDashboard);
			View actionTimeLine = (View) inflaterView.findViewById(R.id.actionTimeLine);
			View actionAboutMe = (View) inflaterView.findViewById(R.id.actionAboutMe);
			RelativeLayout layoutGoldStandardLayout = (RelativeLayout)inflaterView.findViewById(R.id.goldStandardLayout);
			ImageView imgGoldStandard = (ImageView)inflaterView.findViewById(R.id.goldStandard);
			TextView txtAddressOrRoomNo = (TextView)inflaterView.findViewById(R.id.txtAddressOrRoomNo);
			// Photo, badge and address start hidden; the resident branch below turns on what
			// applies.
			imgPatientThumbNail.setVisibility(View.GONE);
			layoutGoldStandardLayout.setVisibility(View.GONE);
			txtAddressOrRoomNo.setVisibility(View.GONE);

			if (theResident != null)
			{
				if(!Strings.isEmptyOrWhitespace(titleText))
				{
					updateHeader(titleText);
				}
				imgPatientThumbNail.setVisibility(View.VISIBLE);
				openNavigationDrawer.setVisibility(View.VISIBLE);
				leftActionBar.setVisibility(View.VISIBLE);

				String residentName = CommonFunctions.convertToString(theResident.getPatientName());
				String residentId = CommonFunctions.convertToString(theResident.getNricNumber());
				txtResidentName.setText(residentName);
				String dateOfBirth = "";
				if (!Strings.isEmptyOrWhitespace(theResident.getPatientDOB())) {
					Calendar patientDOB = CommonUtils.convertServerDateTimeStringToCalendar(theResident.getPatientDOB());
					dateOfBirth = CommonUtils.getFormattedDate(patientDOB, CommonFunctions.getUserDateFormat());
				}

				String lblIDNumber = "";
				// IDLabel and IDNumber replace the default 'ID No: ' label and the NRIC number
				// when they hold text.
				if (Strings.isEmptyOrWhitespace(theResident.IDLabel)) {
					lblIDNumber = "ID No: ";
				} else {
					lblIDNumber = theResident.IDLabel;
				}

				String txtIDNumber = "";
				if (Strings.isEmptyOrWhitespace(theResident.IDNumber)) {
					txtIDNumber = residentId;
				} else {
					txtIDNumber = theResident.IDNumber;
				}

				StringBuilder sb = new StringBuilder();

				txtResidentDetails.setText(lblIDNumber + txtIDNumber + "   DOB: " + dateOfBirth);

				sb.append("<b>" + lblIDNumber + "</b>" + txtIDNumber);
				sb.append("<br>");
				sb.append("<b>DOB: </b>" + dateOfBirth);
				sb.append("<br>");

				if (theResident != null)
				{
					// High care residents get a maroon bar, all others the standard blue.
					if (theResident.isInCriticalList() == true)
					{
						middleBar.setBackgroundResource(R.color.maroon);
					}
					else
					{
						middleBar.setBackgroundResource(R.color.hopes_blue);
					}

				}

				imgPatientThumbNail.setImageResource(R.drawable.imageplaceholderperson);
				//GET IMAGE PATH FROM SERVER
				if (CommonFunctions.isNullOrEmpty(theResident.patientPhoto) == false)
				{
					// The placeholder is set first and replaced once the encrypted photo has
					// loaded on the image download pool.
					LoadEncryptedImage loadEncryptImage = new LoadEncryptedImage(MobiFragmentActivity.this, theResident.patientPhoto, imgPatientThumbNail);
					loadEncryptImage.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR, new String[0]);
				}

				// Only PENDING residents show the pending icon, with its tooltip.
				if (CommonFunctions.ifStringsSame(theResident.getPatientStatus(), "ADMITTED"))
				{
					imgPendingMessage.setVisibility(View.GONE);
				}
				else if (CommonFunctions.ifStringsSame(theResident.getPatientStatus(), "TRANSFERRED"))
				{
					imgPendingMessage.setVisibility(View.GONE);
				}
				else if (CommonFunctions.ifStringsSame(theResident.getPatientStatus(), "PENDING"))
				{
					imgPendingMessage.setVisibility(View.VISIBLE);
					CheatSheet.setup(imgPendingMessage, ResourceStringHelper.getResidentLabelUpdatedString(this, R.string.pendingresidentplaceholder));
				}

				actionDashboard.setVisibility(View.VISIBLE);
				actionTimeLine.setVisibility(View.VISIBLE);

				if (PermissionHelper.ResidentMenuPlainCanView("TABL_R_ABOUT_ME")
						||
						PermissionHelper.ResidentMenuPlainCanView("TABL_R_ABOUT_ME"))
				{
					actionAboutMe.setVisibility(View.VISIBLE);
				}

				// The drawer button opens the left drawer, or closes it when open; screens without
				// a drawer ignore it.
				openNavigationDrawer.setOnClickListener(view -> {
					FrameLayout navigationDrawerPanel = (FrameLayout) findViewById(R.id.left_drawer);
					DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
					if (navigationDrawerPanel != null && drawer != null)
					{
						if (drawer.isDrawerOpen(navigationDrawerPanel))
						{
							drawer.closeDrawer(navigationDrawerPanel);
						}
						else
						{
							drawer.openDrawer(navigationDrawerPanel);
						}
					}

				});

				actionDashboard.setOnClickListener(view -> {
					Intent dashboardIntent = new Intent(getBaseContext(), ResidentDashboardActivity.class);
					dashboardIntent.putExtra("THE_RESIDENT", theResident);
					dashboardIntent.setFlags(67108864);
					startActivity(dashboardIntent);
				});

				actionTimeLine.setOnClickListener(view->{

					TimeLineDialogV2.getInstance(theResident).show(getSupportFragmentManager(), TimeLineDialogV2.Companion.getTAG());
				});

				actionAboutMe.setOnClickListener(view -> {
					AboutMeSingleEntryDialog.newInstance(theResident).show(getSupportFragmentManager());
				});

				actionDashboard.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View view) {
						Toast.makeText(MobiFragmentActivity.this, "Dashboard", Toast.LENGTH_SHORT).show();
						return true;
					}
				});
				actionTimeLine.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View view) {
						Toast.makeText(MobiFragmentActivity.this, "Time Line", Toast.LENGTH_SHORT).show();
						return true;
					}
				});

				actionAboutMe.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View view) {
						Toast.makeText(MobiFragmentActivity.this, "About Me", Toast.LENGTH_SHORT).show();
						return true;
					}
				});

				// A GSFID above zero is looked up in the GSF master list. The first match colours
				// the badge and keeps its name on the resident for the long press toast; a bad
				// colour code is swallowed after the badge has been made visible.
				if(theResident.GSFID > 0)
				{
					for (MasterLookup masterLookup : KtCommonUtils.getMasterLookUpGSF(this)) {
						if (masterLookup.MasterLookupID == theResident.GSFID){
							try{
								layoutGoldStandardLayout.setVisibility(View.VISIBLE);
								imgGoldStandard.setBackgroundColor(Color.parseColor(masterLookup.ColorCode));
								theResident.GSFName=masterLookup.MasterLookupName;
							}catch (Exception ex){

							}
							break;
						}
					}
				}

				imgGoldStandard.setOnClickListener(v -> {
					LinkOpener.openScreen(this, MobiFragmentActivity.this, theResident, "TABL_R_RESIDENTSDETAIL_BIODATA", 0);
				});

				imgGoldStandard.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						Toast.makeText(MobiFragmentActivity.this, CommonUtils.convertString(theResident.GSFName), Toast.LENGTH_SHORT).show();
						return true;
					}
				});

				// HC residents show their address and distance; other categories show the room
				// number. The distance text is parsed as a number, 0 when empty, and converted
				// with metersToMiles.
				if (!Strings.isEmptyOrWhitespace(theResident.PatientCategoryCode)) {
					if ("HC".equalsIgnoreCase(theResident.PatientCategoryCode)) {
						double HomeDistanceFromBranchInMeters = Strings.isEmptyOrWhitespace(theResident.HomeDistanceFromBranchInMiles) ? 0 : CommonUtils.convertDouble(theResident.HomeDistanceFromBranchInMiles);
						double HomeDistanceFromBranchInMiles = KtCommonUtils.metersToMiles(HomeDistanceFromBranchInMeters);
						String distanceString = "Address : " +  theResident.getAddress() +"(" +CommonUtils.convertString(HomeDistanceFromBranchInMiles)+" miles away from Branch)";
						txtResidentDetails.setText(txtResidentDetails.getText() + "  "+ distanceString);
					} else {
						String distanceString = "Room No : " +  theResident.getPatientBed();
						txtResidentDetails.setText(txtResidentDetails.getText() + "  "+ distanceString);
					}
				}

				// The tap summary links the address to a map search, with spaces replaced by '+'.
				String returnURL = "http://maps.google.com/maps?q=" + theResident.getAddress().replaceAll(" ", "+");
				String addressFinalValue = "<a href=" + returnURL + ">" + theResident.getAddress() + "</a>";
				double HomeDistanceFromBranchInMeters = Strings.isEmptyOrWhitespace(theResident.HomeDistanceFromBranchInMiles) ? 0 : CommonUtils.convertDouble(theResident.HomeDistanceFromBranchInMiles);
				double HomeDistanceFromBranchInMiles = KtCommonUtils.metersToMiles(HomeDistanceFromBranchInMeters);
				sb.append(("HC".equalsIgnoreCase(theResident.PatientCategoryCode)) ? "<b>Address : </b>" + addressFinalValue+"("+CommonUtils.convertString(HomeDistanceFromBranchInMiles)+" miles away from Branch)" : "<b>Address : </b>" + addressFinalValue );
				sb.append("<br>");
				sb.append("<b>Branch/Location : </b>" + theResident.getBranchName());
				sb.append("<br>");
				txtResidentDetails.setText(txtResidentDetails.getText() + "  Branch/Location : " + theResident.getBranchName());
				sb.append("<b>Area/Ward : </b>" + theResident.getPatientWard());
				sb.append("<br>");
				txtResidentDetails.setText(txtResidentDetails.getText() + "  Area/Ward : " + theResident.getPatientWard());
				sb.append("<b>Room/Bed No : </b>" + theResident.getPatientBed());

				txtResidentDetails.setOnClickListener(view -> {
					KtCommonUtils.showInfoDialog(this, sb.toString(), null);
				});

				actionBarAllergiesLayout.setOnClickListener(view -> {
					KtCommonUtils.showAllergiesDialog(this, theResident, true);
				});

				actionBarDNACPRLayout.setOnClickListener(view -> {
					KtCommonUtils.showDNACPRDialog(this, theResident, true);
				});

				actionBarFluidBalanceLayout.setOnClickListener(view -> {
					KtCommonUtils.showFluidBalanceDialog(this, theResident, true);
				});

				actionBarIncidentsLayout.setOnClickListener(view -> {
					KtCommonUtils.showIncidentsDialog(this, theResident, true);
				});

				actionBarNEWSLayout.setOnClickListener(view -> {
					KtCommonUtils.showNEWS2Dialog(this, theResident, true);
				});

				ImageView actionNEWS = (ImageView) inflaterView.findViewById(R.id.actionNEWS);

				// NEWS2 levels 1 to 4 tint the NEWS icon; any other level keeps the layout's tint.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // Lollipop
					int NEWSLevel = KtCommonUtils.getNEWS2Level(theResident.NEWS2Level);
					if(NEWSLevel == 1){
						actionNEWS.setBackgroundTintList(getResources().getColorStateList(R.color.news_less_freq));
					}else if(NEWSLevel == 2){
						actionNEWS.setBackgroundTintList(getResources().getColorStateList(R.color.news_minimum_freq_2));
					}else if(NEWSLevel == 3){
						actionNEWS.setBackgroundTintList(getResources().getColorStateList(R.color.news_more_than_minimum_freq));
					}else if(NEWSLevel == 4){
						actionNEWS.setBackgroundTintList(getResources().getColorStateList(R.color.news_continuous_freq));
					}
				}
			}
			else
			{
				// Without a resident, every resident-only part of the header is hidden.
				leftActionBar.setVisibility(View.GONE);
				actionDashboard.setVisibility(View.GONE);
				actionTimeLine.setVisibility(View.GONE);
				actionAboutMe.setVisibility(View.GONE);
				layoutGoldStandardLayout.setVisibility(View.GONE);
				txtAddressOrRoomNo.setVisibility(View.GONE);

			}

			// Logged-in users get the user message; otherwise About Me and the GSF badge are
			// hidden.
			if (AppUtils.isUserLoggedIn(MobiFragmentActivity.this) == true)
			{
				CommonUIFunctions.setLoginUserContent((TextView) inflaterView.findViewById(R.id.lblLoginUserMessage), this);
			}
			else
			{
				actionAboutMe.setVisibility(View.GONE);
				layoutGoldStandardLayout.setVisibility(View.GONE);
			}
			return inflaterView;
		}
		catch (Exception ex)
		{
			return  null;
		}

	}

    protected View getTitleBarCustomView(final PatientProfile theResident) {
        View headerView;
        // Builds the current header: the v3 resident layout when a resident is given, the staff
        // layout otherwise. The title, subTitle, room and photo fields are rebound to the new
        // views, so later updateHeader and bindRoomLayout calls act on this header. Any exception
        // returns null, which callers hand straight to setCustomView.
        if (theResident != null) {
            try {
                LayoutInflater li = this.getLayoutInflater();
                headerView = li.inflate(R.layout.actionbar_profile_info_v3, null);
                title = (TextView) headerView.findViewById(R.id.title);
                subTitle = (TextView) headerView.findViewById(R.id.subTitle);

                menuSubMenu = (View) headerView.findViewById(R.id.menuSubMenu);
                roomLayout = (View) headerView.findViewById(R.id.roomLayout);
                photo = (ImageView) headerView.findViewById(R.id.photo);
                roomInfo = (TextView) headerView.findViewById(R.id.roomInfo);
                exitRoom = (Button) headerView.findViewById(R.id.exitRoom);
                // bindRoomLayout runs after the room views are bound because it reads those
                // fields.
                bindRoomLayout();

                CommonUtils.showServerEnvironmentShort(headerView.findViewById(R.id.includeLayoutServerEnvironment));

                TextView rightTitle = (TextView) headerView.findViewById(R.id.rightTitle);
                TextView rightTitleBranch = (TextView) headerView.findViewById(R.id.rightTitleBranch);
                TextView rightTitleRole = (TextView) headerView.findViewById(R.id.rightTitleRole);

                ImageView leftDrawer = (ImageView) headerView.findViewById(R.id.leftDrawer);
                ImageView rightDrawer = (ImageView) headerView.findViewById(R.id.rightDrawer);

                ImageView patientPhoto = (ImageView) headerView.findViewById(R.id.patientPhoto);
                RelativeLayout headerLayout = (RelativeLayout) headerView.findViewById(R.id.headerLayout);

                patientName = (TextView) headerView.findViewById(R.id.patientName);
                patientNamePortrait = (TextView) headerView.findViewById(R.id.patientNamePortrait);

                final TextView patientSubInfo = (TextView) headerView.findViewById(R.id.patientSubTitle);

                ImageView actionDashboard = (ImageView) headerView.findViewById(R.id.actionDashboard);
                ImageView actionTimeLine = (ImageView) headerView.findViewById(R.id.actionTimeLine);
                ImageView actionAboutMe = (ImageView) headerView.findViewById(R.id.actionAboutMe);
                ImageView goldStandardLayout = (ImageView) headerView.findViewById(R.id.goldStandard);
                ImageView actionAllergies = (ImageView) headerView.findViewById(R.id.actionAllergies);

                ImageView actionDNCPR = (ImageView) headerView.findViewById(R.id.actionDNCPR);
                ImageView actionFluidBalance = (ImageView) headerView.findViewById(R.id.actionFluidBalance);
                ImageView actionIncident = (ImageView) headerView.findViewById(R.id.actionIncident);

                ImageView actionNEWS = (ImageView) headerView.findViewById(R.id.actionNEWS);

                // The header's own drawer buttons toggle the left and right drawers.
                leftDrawer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openLeftDrawer();
                    }
                });
                rightDrawer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openRightDrawer();
                    }
                });

                if(theResident != null) {
                    if (theResident.isInCriticalList()){
                        headerLayout.setBackgroundResource(R.color.maroon);
                    }else {
                        headerLayout.setBackgroundResource(R.color.hopes_blue);
                    }
                }
                patientPhoto.setImageResource(R.drawable.imageplaceholderperson);
                // The photo loads in the background after the placeholder has been set.
                if (!CommonFunctions.isNullOrEmpty(theResident.patientPhoto)) {
                    LoadEncryptedImage photoLoader = new LoadEncryptedImage(this, theResident.patientPhoto, patientPhoto);
                    photoLoader.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR);
                }
                final String strPatientName =  CommonFunctions.convertToString(theResident.getPatientName());
                // The name goes into both the landscape and the portrait view.
                patientName.setText(strPatientName);
                patientNamePortrait.setText(strPatientName);

                String  strNRIC = CommonFunctions.convertToString(theResident.getNricNumber());
                String strDOB = "";
                if(!Strings.isEmptyOrWhitespace(theResident.getPatientDOB())) {
                    strDOB = CommonUtils.getFormattedDate(CommonUtils.convertServerDateTimeStringToCalendar(theResident.getPatientDOB()), CommonFunctions.getUserDateFormat());
                }
                // Defaults to 'ID No: ' with the NRIC number unless the resident supplies its own
                // label or number.
                String idLabelString = "ID No: ";
                String idNumberString = strNRIC;
                if (!Strings.isEmptyOrWhitespace(theResident.IDLabel)) {
                    idLabelString = theResident.IDLabel;
                }
                if (!Strings.isEmptyOrWhitespace(theResident.IDNumber)) {
                    idNumberString = theResident.IDNumber;
                }
                StringBuilder sb = new StringBuilder();
                // With the SG country flag, the account type leads both the line and the HTML
                // summary, and the RAF category is added at the end.
                if (MobiApplication.countryCodeSG) {
                    String accountType = CommonUtils.convertString(theResident.getPatientAccountType());
                    patientSubInfo.setText("Account Type: " + accountType  + " " + idLabelString + idNumberString + "   DOB: " + strDOB);
                    sb.append("<b>Account Type: </b>" + accountType);
                    sb.append("<br>");
                } else {
                    patientSubInfo.setText(idLabelString + idNumberString + "   DOB: " + strDOB);
                }
                sb.append("<b>" + idLabelString + "</b>" + idNumberString);
                sb.append("<br>");
                sb.append("<b>DOB: </b>" + strDOB);
                sb.append("<br>");

                // HC adds the address and distance, any other non-blank category adds the room
                // number. The distance uses the same parse and metersToMiles conversion as the
                // HTML summary below.
                if(!Strings.isEmptyOrWhitespace(theResident.PatientCategoryCode)) {
                    if ("HC".equalsIgnoreCase(theResident.PatientCategoryCode)) {
                        double distance = KtCommonUtils.metersToMiles(Strings.isEmptyOrWhitespace(theResident.HomeDistanceFromBranchInMiles) ? 0 : CommonUtils.convertDouble(theResident.HomeDistanceFromBranchInMiles));
                        String address = "Address : " + theResident.getAddress() + "(" + CommonUtils.convertString(distance) + " miles away from Branch" + ")";
                        patientSubInfo.setText(patientSubInfo.getText() + "  " + address);
                    } else {
                        String roomNo = "Room No : " + theResident.getPatientBed();
                        patientSubInfo.setText(patientSubInfo.getText() + "  " + roomNo);
                    }
                }
                // The tap summary wraps the address in a map link, with spaces turned into '+'.
                String userMapLocation = "http://maps.google.com/maps?q=";
                String strParsedAddress = theResident.getAddress().replaceAll(" ","+");
                userMapLocation = "<a href=" + userMapLocation + strParsedAddress + ">" + theResident.getAddress() + "</a>";

                double distance = KtCommonUtils.metersToMiles(Strings.isEmptyOrWhitespace(theResident.HomeDistanceFromBranchInMiles) ? 0 : CommonUtils.convertDouble(theResident.HomeDistanceFromBranchInMiles));
                String address = "HC".equalsIgnoreCase(theResident.PatientCategoryCode) ? "<b>Address : </b>" + userMapLocation + "(" + CommonUtils.convertString(distance) + " miles away from Branch" + ")"
                                                                                        : "<b>Address : </b>" + userMapLocation;
                sb.append(address);
                sb.append("<br>");
                    String branchText = "<b>Branch/Location : </b>" + theResident.getBranchName();
                    sb.append(branchText);
                    sb.append("<br>");
                    String branch = "  Branch/Location : " + theResident.getBranchName();
                    patientSubInfo.setText(patientSubInfo.getText() + branch);

                    String wardText = "<b>Area/Ward : </b>" + theResident.getPatientWard();
                    sb.append(wardText);
                    sb.append("<br>");
                    String ward = "  Area/Ward : " + theResident.getPatientWard();
                    patientSubInfo.setText(patientSubInfo.getText() + ward);

                    String roomBedText = "<b>Room/Bed No : </b>" + theResident.getPatientBed();
                    sb.append(roomBedText);
                    sb.append("<br>");
                if (MobiApplication.countryCodeSG) {
                    String catText = "RAF " + ViewHelper.convertCategoryName(CommonUtils.convertInteger(theResident.rafCategory));
                    patientSubInfo.setText(patientSubInfo.getText() + "  " + catText);
                    sb.append("<b>RAF Category : </b>" + ViewHelper.convertCategoryName(CommonUtils.convertInteger(theResident.rafCategory)));
                }
                final StringBuilder finalSb = sb;
                // Tapping the details line shows the full HTML summary built above.
                patientSubInfo.setOnClickListener(v -> KtCommonUtils.showInfoDialog(this, finalSb.toString(), null));

                // About Me is hidden without the view permission. With it, the UK flag makes the
                // icon visible, and other countries keep the layout's visibility.
                if (!PermissionHelper.ResidentMenuPlainCanView("TABL_R_ABOUT_ME")
                        && !PermissionHelper.ResidentMenuPlainCanView("TABL_R_ABOUT_ME")) {
                    actionAboutMe.setVisibility(View.GONE);
                } else if (MobiApplication.countryCodeUK) {
                    actionAboutMe.setVisibility(View.VISIBLE);
                }

                // Tapping the title shows its full text in an info dialog.
                title.setOnClickListener(v -> KtCommonUtils.showInfoDialog(this, CommonUtils.convertString(title.getText().toString()), null));

                // Branch and role arrive asynchronously; bindRoleAndBranch fills these views on
                // the main thread when they come.
                bindRoleAndBranch(rightTitle, rightTitleBranch, rightTitleRole);

                // The dashboard icon reopens the resident dashboard with CLEAR_TOP.
                actionDashboard.setOnClickListener(view -> {
                    Intent dashboardIntent = new Intent(getBaseContext(), ResidentDashboardActivity.class);
                    dashboardIntent.putExtra("THE_RESIDENT", theResident);
                    dashboardIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(dashboardIntent);
                });
                actionTimeLine.setOnClickListener(v -> {
                    TimeLineDialogV2.Companion.getInstance(theResident).show(getSupportFragmentManager(), TimeLineDialogV2.Companion.getTAG());
                });
                actionAboutMe.setOnClickListener(v -> AboutMeSingleEntryDialog.newInstance(theResident).show(getSupportFragmentManager()));

                goldStandardLayout.setVisibility(View.GONE);
                // The badge stays hidden unless the resident's GSFID matches a lookup entry, which
                // also supplies its colour.
                if (theResident.GSFID > 0) {
                    for (MasterLookup lookup: KtCommonUtils.getMasterLookUpGSF(this)){
                        if(lookup.MasterLookupID == (theResident.GSFID)) {
                            try {
                                goldStandardLayout.setVisibility(View.VISIBLE);
                                goldStandardLayout.setBackgroundColor(Color.parseColor(lookup.ColorCode));
                                theResident.GSFName = lookup.MasterLookupName;
                            } catch (Exception e) {
                            }
                            break;
                        }
                    }
                }

                // Tapping the badge opens the resident's biodata section.
                goldStandardLayout.setOnClickListener(v -> {
                    LinkOpener.openScreen(this, this, theResident, "TABL_R_RESIDENTSDETAIL_BIODATA", 0);
                });

                // Long presses show each icon's name as a toast.
                actionDashboard.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        Toast.makeText(MobiFragmentActivity.this, "Dashboard", Toast.LENGTH_SHORT).show();
                        return true;
                    }
                });
                actionTimeLine.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        Toast.makeText(MobiFragmentActivity.this, "Time Line", Toast.LENGTH_SHORT).show();
                        return true;
                    }
                });
                actionAboutMe.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        Toast.makeText(MobiFragmentActivity.this, "About Me", Toast.LENGTH_SHORT).show();
                        return true;
                    }
                });
                goldStandardLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        Toast.makeText(MobiFragmentActivity.this, CommonUtils.convertString(theResident.GSFName), Toast.LENGTH_SHORT).show();
                        return true;
                    }
                });

                // The five status icons open their dialogs for this resident.
                actionAllergies.setOnClickListener(v -> KtCommonUtils.showAllergiesDialog(this, theResident, true));

                actionDNCPR.setOnClickListener(v -> KtCommonUtils.showDNACPRDialog(this, theResident, true));

                actionFluidBalance.setOnClickListener(v -> KtCommonUtils.showFluidBalanceDialog(this, theResident, true));

                actionIncident.setOnClickListener(v -> KtCommonUtils.showIncidentsDialog(this, theResident, true));

                actionNEWS.setOnClickListener(v -> KtCommonUtils.showNEWS2Dialog(this, theResident, true));
                // The local names map NEWS2 levels 1 to 4 to tint colours; other levels keep the
                // default tint.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    int LEVEL_LESS_OR_EQUAL_TO_4 = 1;
                    int LEVEL_MINIMUM_FREQ_5 = 2;
                    int LEVEL_MORE_THAN_FREQ_5 = 3;
                    int LEVEL_CONTINUOUS = 4;

                    int news2Level = KtCommonUtils.getNEWS2Level(theResident.NEWS2Level);
                    if(news2Level == LEVEL_LESS_OR_EQUAL_TO_4) {
                        actionNEWS.setBackgroundTintList(this.getResources().getColorStateList(R.color.news_less_freq));
                    } else if(news2Level == LEVEL_MINIMUM_FREQ_5){
                        actionNEWS.setBackgroundTintList(this.getResources().getColorStateList(R.color.news_minimum_freq_2));
                    } else if(news2Level == LEVEL_MORE_THAN_FREQ_5){
                        actionNEWS.setBackgroundTintList(this.getResources().getColorStateList(R.color.news_more_than_minimum_freq));
                    } else if(news2Level == LEVEL_CONTINUOUS){
                        actionNEWS.setBackgroundTintList(this.getResources().getColorStateList(R.color.news_continuous_freq));
                    }
                }

                // Same action buttons as the staff header: refresh passes a CustomRefreshMenu item
                // to onOptionsItemSelected, and home opens the resident list, which also clears
                // the selected resident.
                ImageView menuRefresh = (ImageView) headerView.findViewById(R.id.menuRefresh);
                ImageView menuNotification = (ImageView) headerView.findViewById(R.id.menuNotification);
                ImageView menuHome = (ImageView) headerView.findViewById(R.id.menuHome);
                ImageView menuMicrophone = (ImageView) headerView.findViewById(R.id.menuMicrophone);
                ImageView menuSearch = (ImageView) headerView.findViewById(R.id.menuSearch);
                ImageView menuMore = (ImageView) headerView.findViewById(R.id.menuMore);

                menuRefresh.setOnClickListener(v -> {
                    onOptionsItemSelected(new CustomRefreshMenu());
                });

                menuNotification.setOnClickListener(v -> {
                    showNotificationPopupWindow(v);
                });

                menuHome.setOnClickListener(v -> {
                    handleSelectedCommonAction(MenuCommonActionsListFragment.RESIDENT_LIST);
                });

                menuMicrophone.setOnClickListener(v -> {
                    startSpeectRecognition();
                });
                menuSearch.setOnClickListener(v -> {
                    AppUtils.showSearchDialog(this.getSupportFragmentManager(), "");
                });

                menuMore.setOnClickListener(v -> {
                    showCustomMoreMenu(v);
                });

                // SG-only setups hide DNACPR, About Me, the GSF badge and NEWS.
                if (!MobiApplication.countryCodeUK && MobiApplication.countryCodeSG) {
                    if (actionDNCPR != null)
                        actionDNCPR.setVisibility(View.GONE);
                    if (actionAboutMe != null)
                        actionAboutMe.setVisibility(View.GONE);
                    if (goldStandardLayout != null)
                        goldStandardLayout.setVisibility(View.GONE);
                    if (actionNEWS != null)
                        actionNEWS.setVisibility(View.GONE);
                }
            } catch (Exception ex) {
                return null;
            }
        } else {
            try {
                LayoutInflater li = this.getLayoutInflater();
                // Staff header: no resident details, only the title, room bar, user branch and
                // role, right drawer and the action buttons.
                headerView = li.inflate(R.layout.actionbar_staff, null);

                title = (TextView) headerView.findViewById(R.id.title);

                menuSubMenu = (View) headerView.findViewById(R.id.menuSubMenu);
                roomLayout = (View) headerView.findViewById(R.id.roomLayout);
                photo = (ImageView) headerView.findViewById(R.id.photo);
                roomInfo = (TextView) headerView.findViewById(R.id.roomInfo);
                exitRoom = (Button) headerView.findViewById(R.id.exitRoom);
                bindRoomLayout();

                CommonUtils.showServerEnvironmentShort(headerView.findViewById(R.id.includeLayoutServerEnvironment));

                TextView rightTitle = (TextView) headerView.findViewById(R.id.rightTitle);
                TextView rightTitleBranch = (TextView) headerView.findViewById(R.id.rightTitleBranch);
                TextView rightTitleRole = (TextView) headerView.findViewById(R.id.rightTitleRole);

                View rightDrawer = (View) headerView.findViewById(R.id.rightDrawer);

                bindRoleAndBranch(rightTitle, rightTitleBranch, rightTitleRole);

                rightDrawer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openRightDrawer();
                    }
                });

                ImageView menuRefresh = (ImageView) headerView.findViewById(R.id.menuRefresh);
                ImageView menuNotification = (ImageView) headerView.findViewById(R.id.menuNotification);
                ImageView menuHome = (ImageView) headerView.findViewById(R.id.menuHome);
                ImageView menuMicrophone = (ImageView) headerView.findViewById(R.id.menuMicrophone);
                ImageView menuSearch = (ImageView) headerView.findViewById(R.id.menuSearch);
                ImageView menuMore = (ImageView) headerView.findViewById(R.id.menuMore);

                menuRefresh.setOnClickListener(v -> {
                    onOptionsItemSelected(new CustomRefreshMenu());
                });

                menuNotification.setOnClickListener(v -> {
                    showNotificationPopupWindow(v);
                });

                menuHome.setOnClickListener(v -> {
                    handleSelectedCommonAction(MenuCommonActionsListFragment.RESIDENT_LIST);
                });

                menuMicrophone.setOnClickListener(v -> {
                    startSpeectRecognition();
                });
                menuSearch.setOnClickListener(v -> {
                    AppUtils.showSearchDialog(this.getSupportFragmentManager(), "");
                });

                menuMore.setOnClickListener(v -> {
                    showCustomMoreMenu(v);
                });
            } catch (Exception ex) {
                return null;
            }
        }
        try {
            // Reapplies the remembered title to the new title view.
            if (!Strings.isEmptyOrWhitespace(titleText)) {
                updateHeader(titleText);
            }
            return headerView;
        } catch (Exception ex) {
            return null;
        }
    }

    @Deprecated
    protected View getResidentListTitleBarCustomViewOld(boolean isPendingResidentList, String elseTitle) {
        // Older list header marked @Deprecated. It hides every resident part and shows elseTitle
        // when one is given.
        try {
            LayoutInflater inflater = getLayoutInflater();
            View headerView = inflater.inflate(R.layout.actionbar_profile_info_v2, null);
            title = (TextView) headerView.findViewById(R.id.title);
            subTitle = (TextView) headerView.findViewById(R.id.subTitle);
            TextView titleResidentList = (TextView) headerView.findViewById(R.id.titleResidentList);

            RelativeLayout actionBarAllergies = (RelativeLayout) headerView.findViewById(R.id.actionBarAllergies);
            RelativeLayout actionBarDNACPR = (RelativeLayout) headerView.findViewById(R.id.actionBarDNACPR);
            RelativeLayout actionBarFluidBalance = (RelativeLayout) headerView.findViewById(R.id.actionBarFluidBalance);
            RelativeLayout actionBarIncidents = (RelativeLayout) headerView.findViewById(R.id.actionBarIncidents);
            RelativeLayout actionBarNEWS = (RelativeLayout) headerView.findViewById(R.id.actionBarNEWS);

            ImageView imgPatientPhoto = (ImageView) headerView.findViewById(R.id.patientPhoto);
            RelativeLayout headerLayout = (RelativeLayout) headerView.findViewById(R.id.headerLayout);
            TextView patientSubInfo = (TextView) headerView.findViewById(R.id.patientSubInfo);
            TextView patientInfo = (TextView) headerView.findViewById(R.id.patientInfo);
            ImageView imgResidentPending = (ImageView) headerView.findViewById(R.id.imgResidentPending);

            actionDashboard = headerView.findViewById(R.id.actionDashboard);
            View actionTimeLine = headerView.findViewById(R.id.actionTimeLine);
            View actionAboutMe = headerView.findViewById(R.id.actionAboutMe);
            RelativeLayout goldStandardLayout = (RelativeLayout) headerView.findViewById(R.id.goldStandardLayout);

            imgPatientPhoto.setVisibility(View.GONE);
            patientSubInfo.setVisibility(View.GONE);
            patientInfo.setVisibility(View.GONE);
            headerLayout.setVisibility(View.GONE);
            actionDashboard.setVisibility(View.GONE);
            actionTimeLine.setVisibility(View.GONE);
            actionAboutMe.setVisibility(View.GONE);
            goldStandardLayout.setVisibility(View.GONE);

            if (titleResidentList != null && !Strings.isEmptyOrWhitespace(elseTitle)) {
                titleResidentList.setVisibility(View.VISIBLE);
                titleResidentList.setText(CommonUtils.convertString(elseTitle));
            }
            // Long presses on the filter icons show their names.
            actionBarAllergies.setOnLongClickListener(view -> {
                KtCommonUtils.showInfoDialog(this,   "Allergies" + "\n\n\n", null);
                return true;
            });

            actionBarDNACPR.setOnLongClickListener(view -> {
                KtCommonUtils.showInfoDialog(this,   "DNACPR" + "\n\n\n", null);
                return true;
            });

            actionBarFluidBalance.setOnLongClickListener(view -> {
                KtCommonUtils.showInfoDialog(this,   "Fluid Balance" + "\n\n\n", null);
                return true;
            });

            actionBarIncidents.setOnLongClickListener(view -> {
                KtCommonUtils.showInfoDialog(this,   "Incidents" + "\n\n\n", null);
                return true;
            });

            actionBarNEWS.setOnLongClickListener(view -> {
                KtCommonUtils.showInfoDialog(this,   "NEWS 2" + "\n\n\n", null);
                return true;
            });

            // The pending icon shows for the pending list; otherwise it is INVISIBLE and still
            // keeps its space in the layout.
            if (isPendingResidentList) {
                imgResidentPending.setVisibility(View.VISIBLE);
                String tooltip = ResourceStringHelper.getResidentLabelUpdatedString(this, R.string.pendingresidentplaceholder);
                CheatSheet.setup(imgResidentPending, tooltip);
            }
            else
                imgResidentPending.setVisibility(View.INVISIBLE);

            if (AppUtils.isUserLoggedIn(this)) {
                TextView tv = (TextView) headerView.findViewById(R.id.lblLoginUserMessage);
                CommonUIFunctions.setLoginUserContent(tv, this);
            } else {
                goldStandardLayout.setVisibility(View.GONE);
                actionAboutMe.setVisibility(View.GONE);
            }

            return headerView;
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
        return null;
    }

    protected View getResidentListTitleBarCustomView(boolean isShowTitle, String title) {
        // Header for resident list screens. It fills the title, user and room parts, builds the
        // ward and bed dropdowns once the caregiver's residents have loaded asynchronously, and
        // wires the filter chips to the LiveData channels. Returns null on any exception.
        try {
            View deviceHeader;
            LayoutInflater inflator = getLayoutInflater();

            deviceHeader = inflator.inflate(R.layout.actionbar_main2, null);

            // Rebinds title and row2 so updateHeader and bindRoomLayout act on this header.
            this.title = deviceHeader.findViewById(R.id.title);
            row2 = deviceHeader.findViewById(R.id.row2);

            //<editor-fold desc="Deploy server environment into UI">
            View viewServerEnvironment = deviceHeader.findViewById(R.id.includeLayoutServerEnvironment);
            CommonUtils.showServerEnvironmentShort(viewServerEnvironment);
            //</editor-fold>

            //<editor-fold desc="Right Title">
            TextView rightTitle = deviceHeader.findViewById(R.id.rightTitle);
            TextView rightTitleBranch = deviceHeader.findViewById(R.id.rightTitleBranch);
            TextView rightTitleRole = deviceHeader.findViewById(R.id.rightTitleRole);

            View preLoginLayout = deviceHeader.findViewById(R.id.preLoginLayout);
            View postLoginRightLayout = deviceHeader.findViewById(R.id.postLoginRightLayout);
            roomLayout = deviceHeader.findViewById(R.id.roomLayout);

            photo = deviceHeader.findViewById(R.id.photo);
            roomInfo = deviceHeader.findViewById(R.id.roomInfo);
            exitRoom = deviceHeader.findViewById(R.id.exitRoom);

            bindRoomLayout();

            // Logged in: shows the given title and the user's branch and role. Logged out: shows
            // the app name and the pre-login actions.
            if (AppUtils.isUserLoggedIn(this)) {
                if (this.title != null && !Strings.isEmptyOrWhitespace(title)) {
                    this.title.setText(CommonUtils.convertString(title));
                }
                preLoginLayout.setVisibility(View.GONE);
                postLoginRightLayout.setVisibility(View.VISIBLE);
                rightTitle.setVisibility(View.VISIBLE);

                bindRoleAndBranch(rightTitle, rightTitleBranch, rightTitleRole);

            } else {
                if (this.title != null) {
                    this.title.setText(R.string.app_name);
                }
                preLoginLayout.setVisibility(View.VISIBLE);
                postLoginRightLayout.setVisibility(View.GONE);
                rightTitle.setVisibility(View.GONE);
            }
            //</editor-fold>


            //<editor-fold desc="pre Login Action - Menu Items">
            ImageView menuLogin, menuServerConfig, menuSync, menuAbout, menuSettings;


            menuLogin = (ImageView) deviceHeader.findViewById(R.id.menuLogin);
            menuServerConfig = (ImageView) deviceHeader.findViewById(R.id.menuServerConfig);
            menuSync = (ImageView) deviceHeader.findViewById(R.id.menuSync);
            menuAbout = (ImageView) deviceHeader.findViewById(R.id.menuAbout);
            menuSettings = (ImageView) deviceHeader.findViewById(R.id.menuSettings);


            // Pre-login buttons: login starts SSOTest, the others open server config, pending
            // offline data, About and settings.
            menuLogin.setOnClickListener(view -> (new SSOTest()).start(this));
            menuServerConfig.setOnClickListener(view -> {
                AppUtils.showServerConfigDialogFragment(getSupportFragmentManager(), 7);
            });
            menuSync.setOnClickListener(view -> {
                AppUtils.showOfflinePendingUpdateDialog(getSupportFragmentManager());
            });
            menuAbout.setOnClickListener(view -> {
                Intent aboutActivityIntent = new Intent(getBaseContext(), AboutAppActivity.class);
                startActivity(aboutActivityIntent);
            });
            menuSettings.setOnClickListener(view -> {
                AppUtils.showSettingsDialogFragment(getSupportFragmentManager(), 8);
            });
            //</editor-fold>


            //<editor-fold desc="Action - Menu Items">
            ImageView menuRefresh, menuNotification, menuMicrophone, menuSearch, menuMore, rightDrawer;

            menuRefresh = (ImageView) deviceHeader.findViewById(R.id.menuRefresh);
            menuNotification = (ImageView) deviceHeader.findViewById(R.id.menuNotification);
            menuMicrophone = (ImageView) deviceHeader.findViewById(R.id.menuMicrophone);
            menuSearch = (ImageView) deviceHeader.findViewById(R.id.menuSearch);
            menuMore = (ImageView) deviceHeader.findViewById(R.id.menuMore);

            rightDrawer = (ImageView) deviceHeader.findViewById(R.id.rightDrawer);

            // Action buttons shared with the other headers: refresh, notifications, speech,
            // search, more menu and right drawer.
            menuRefresh.setOnClickListener(view -> this.onOptionsItemSelected(new CustomRefreshMenu()));
            menuNotification.setOnClickListener(view -> showNotificationPopupWindow(view));
            menuMicrophone.setOnClickListener(view -> this.startSpeectRecognition());
            menuSearch.setOnClickListener(view -> {
                AppUtils.showSearchDialog(getSupportFragmentManager(), "");
            });
            menuMore.setOnClickListener(view -> this.showCustomMoreMenu(view));
            rightDrawer.setOnClickListener(view -> this.openRightDrawer());
            //</editor-fold>

            //<editor-fold desc="Filter By Dropdown">
            View filterByDropDownLayout = deviceHeader.findViewById(R.id.filterByDropDownLayout);

            Switch switchDashboard = deviceHeader.findViewById(R.id.switchDashboard);
            // The location view switch is hidden for users limited by location. Otherwise toggling
            // it saves MobiApplication.isLocationView, hides the dropdowns in location view and
            // posts the change.
            if (SharedPreferenceUtils.getUserDetails(MobiFragmentActivity.this).isAccessResidentByLocation()) {
                switchDashboard.setVisibility(View.GONE);
            } else {
                switchDashboard.setVisibility(View.VISIBLE);
                switchDashboard.setChecked(MobiApplication.isLocationView);
                switchDashboard.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        filterByDropDownLayout.setVisibility(isChecked ? View.GONE : View.VISIBLE);

                        MobiApplication.isLocationView = isChecked;

                        showLocationView(MobiApplication.isLocationView);
                    }
                });
            }


            // The dropdowns are visible only outside location view.
            filterByDropDownLayout.setVisibility(MobiApplication.isLocationView ? View.GONE : View.VISIBLE);


            TextView labelFilterByWard = deviceHeader.findViewById(R.id.labelFilterByWard);
            TextView labelFilterByBed = deviceHeader.findViewById(R.id.labelFilterByBed);
            Spinner filterByResidentsWard = deviceHeader.findViewById(R.id.filterByResidentsWard);
            Spinner filterByResidentsBed = deviceHeader.findViewById(R.id.filterByResidentsBed);

            ResponseLoginUser userDetails = SharedPreferenceUtils.getUserDetails(MobiFragmentActivity.this);

            // The labels use the configured ward and bed names from the user details when they are
            // present.
            if (!Strings.isEmptyOrWhitespace(userDetails.WardNumber)) {
                labelFilterByWard.setText("By " + userDetails.WardNumber);
            }
            if (!Strings.isEmptyOrWhitespace(userDetails.BedNumber)) {
                labelFilterByBed.setText("By " + userDetails.BedNumber);
            }

            // In single resident mode the dropdowns stay hidden.
            if (!MobiApplication.isSingleResidentMode()) {
                CommonUtils.loadMyResidents(MobiFragmentActivity.this, new CommonUtils.CallBackMyResidents() {
                    @Override
                    public void onFinished(ArrayList<PatientProfile> patientProfiles) {

                        // The residents arrive later, and a destroyed activity drops the result.
                        if (isDestroyed() || getApplicationContext() == null) {
                            return;
                        }

                        labelFilterByBed.setVisibility(View.GONE);
                        filterByResidentsBed.setVisibility(View.GONE);

                        // No residents, or location view, hides the dropdowns.
                        if (patientProfiles == null || patientProfiles.size() <= 0
                                 || MobiApplication.isLocationView
                        ) {
                            filterByDropDownLayout.setVisibility(View.GONE);
                            return;
                        }

                        //<editor-fold desc="Ward Dropdown">
                        filterByDropDownLayout.setVisibility(View.VISIBLE);

                        // Maps each ward to the beds of its residents in arrival order, keeping
                        // duplicates. Example: residents (B, 2), (A, 1) and (A, 3) give A → [1, 3]
                        // and B → [2].
                        Map<String, ArrayList<String>> wardBeds = new HashMap<>();
                        for (PatientProfile profile : patientProfiles) {
                            if (wardBeds.containsKey(profile.getPatientWard())) {
                                ArrayList<String> beds = wardBeds.get(profile.getPatientWard());
                                beds.add(CommonUtils.convertString(profile.getPatientBed()));
                                wardBeds.put(profile.getPatientWard(), beds);
                            } else {
                                ArrayList<String> beds = new ArrayList<>();
                                beds.add(CommonUtils.convertString(profile.getPatientBed()));
                                wardBeds.put(profile.getPatientWard(), beds);
                            }
                        }

                        // Spinner Drop down elements
                        ArrayList<String> wards = new ArrayList<>();
                        // Distinct non-blank wards, sorted, with 'Show All' at position 0; for the
                        // example above that is ['Show All', 'A', 'B'].
                        for (PatientProfile profile : patientProfiles) {
                            if (!Strings.isEmptyOrWhitespace(profile.getPatientWard())
                                    && !wards.contains(profile.getPatientWard())) {
                                wards.add(CommonUtils.convertString(profile.getPatientWard()));
                            }
                        }

                        Collections.sort(wards);

                        wards.add(0, "Show All");

                        // Creating adapter for spinner
                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(MobiFragmentActivity.this,
                                R.layout.spinner_item_small,
                                wards);

                        // Drop down layout style
                        dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

                        // attaching data adapter to spinner
                        filterByResidentsWard.setAdapter(dataAdapter);
                        filterByResidentsWard.setSelection(0);

                        AdapterView.OnItemSelectedListener itemSelectedListenerWard = new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                                // Position 0 ('Show All') hides the bed dropdown and filters with
                                // an empty ward. Any other position shows that ward's beds, sorted
                                // with 'Show All' first, so A gives ['Show All', '1', '3'].
                                int selectedWardPosition = filterByResidentsWard.getSelectedItemPosition();

                                labelFilterByBed.setVisibility(View.GONE);
                                filterByResidentsBed.setVisibility(View.GONE);

                                String selectedWard = "";
                                if (selectedWardPosition > 0) {
                                    labelFilterByBed.setVisibility(View.VISIBLE);
                                    filterByResidentsBed.setVisibility(View.VISIBLE);

                                    selectedWard = wards.get(selectedWardPosition);

                                    ArrayList<String> beds = wardBeds.get(selectedWard);
                                    if (beds == null) {
                                        beds = new ArrayList<>();
                                        beds.add("Show All");
                                    } else {
                                        // This sorts and extends the list stored in wardBeds
                                        // itself. The contains check stops a second sort and a
                                        // second "Show All" each time the same ward is chosen
                                        // again.
                                        if (!beds.contains("Show All")) {
                                            Collections.sort(beds);
                                            beds.add(0, "Show All");
                                        }
                                    }


                                    // Creating adapter for spinner
                                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(MobiFragmentActivity.this,
                                            R.layout.spinner_item_small,
                                            beds);

                                    // Drop down layout style
                                    dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

                                    // attaching data adapter to spinner
                                    filterByResidentsBed.setAdapter(dataAdapter);

                                }

                                // Choosing a ward always resets the bed filter to empty.
                                filterResidentsByDropDown(selectedWard, "");

                            }


                            @Override
                            public void onNothingSelected(AdapterView<?> arg0) {

                            }
                        };

                        AdapterView.OnItemSelectedListener itemSelectedListenerBed = new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                                // Bed position 0 means all beds; any other position reads the same
                                // wardBeds list the bed adapter shows. Example: ward A with bed
                                // position 2 gives bed '3'.
                                int selectedWardPosition = filterByResidentsWard.getSelectedItemPosition();
                                int selectedBedPosition = filterByResidentsBed.getSelectedItemPosition();

                                String selectedWard = wards.get(selectedWardPosition);
                                String selectedBed = "";
                                if (selectedBedPosition > 0) {
                                    selectedBed = wardBeds.get(selectedWard).get(selectedBedPosition);
                                }
                                filterResidentsByDropDown(selectedWard, selectedBed);

                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> arg0) {

                            }
                        };


                        // Selection listeners are attached only once the user touches a spinner
                        filterByResidentsWard.setOnItemSelectedListener(null);
                        filterByResidentsBed.setOnItemSelectedListener(null);

                        // Because the listeners are attached on touch, the selection Spinner
                        // reports after setAdapter and setSelection(0) posts no filter; only the
                        // user's own choices do.
                        filterByResidentsWard.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                filterByResidentsWard.setOnItemSelectedListener(itemSelectedListenerWard);
                                return false;
                            }
                        });
                        filterByResidentsBed.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                filterByResidentsBed.setOnItemSelectedListener(itemSelectedListenerBed);
                                return false;
                            }
                        });

                        //</editor-fold>
                    }
                });
            } else {
                filterByDropDownLayout.setVisibility(View.GONE);
            }
            //</editor-fold>

            //<editor-fold desc="Chips">
            Chip chipAllergies = deviceHeader.findViewById(R.id.chipAllergies);
            Chip chipDnacpr = deviceHeader.findViewById(R.id.chipDNACPR);
            Chip chipFluid = deviceHeader.findViewById(R.id.chipFluid);
            Chip chipIncidents = deviceHeader.findViewById(R.id.chipIncidents);
            Chip chipNews2 = deviceHeader.findViewById(R.id.chipNews2);
            Chip chipHighCare = deviceHeader.findViewById(R.id.chipHighCare);
            Chip chipOverdueTask = deviceHeader.findViewById(R.id.chipOverDueTask);
            Chip chipUpcomingTask = deviceHeader.findViewById(R.id.chipUpComingTask);
            Chip chipTransferred = deviceHeader.findViewById(R.id.chipTransferred);

            // Each chip toggles its own number in MobiApplication.selectedFilterChipPosition.
            // Tapping the active chip resets it to 0 and posts all filters off; tapping another
            // chip makes that chip the only active filter. Positions 1 to 5 use the flag filters
            // and 6 to 9 the task filters.
            chipAllergies.setOnClickListener(view -> {
                if (MobiApplication.selectedFilterChipPosition == 1) {
                    MobiApplication.selectedFilterChipPosition = 0;
                    broadcastToFilterResidents(false, false, false, false, false);
                } else {
                    MobiApplication.selectedFilterChipPosition = 1;
                    broadcastToFilterResidents(true, false, false, false, false);
                }
                applyChipSelected(chipAllergies);
            });
            chipDnacpr.setOnClickListener(view -> {
                if (MobiApplication.selectedFilterChipPosition == 2) {
                    MobiApplication.selectedFilterChipPosition = 0;
                    broadcastToFilterResidents(false, false, false, false, false);
                } else {
                    MobiApplication.selectedFilterChipPosition = 2;
                    broadcastToFilterResidents(false, true, false, false, false);
                }
                applyChipSelected(chipDnacpr);
            });
            chipFluid.setOnClickListener(view -> {
                if (MobiApplication.selectedFilterChipPosition == 3) {
                    MobiApplication.selectedFilterChipPosition = 0;
                    broadcastToFilterResidents(false, false, false, false, false);
                } else {
                    MobiApplication.selectedFilterChipPosition = 3;
                    broadcastToFilterResidents(false, false, true, false, false);
                }
                applyChipSelected(chipFluid);
            });
            chipIncidents.setOnClickListener(view -> {
                if (MobiApplication.selectedFilterChipPosition == 4) {
                    MobiApplication.selectedFilterChipPosition = 0;
                    broadcastToFilterResidents(false, false, false, false, false);
                } else {
                    MobiApplication.selectedFilterChipPosition = 4;

                    broadcastToFilterResidents(false, false, false, true, false);
                }
                applyChipSelected(chipIncidents);
            });
            chipNews2.setOnClickListener(view -> {
                if (MobiApplication.selectedFilterChipPosition == 5) {
                    MobiApplication.selectedFilterChipPosition = 0;
                    broadcastToFilterResidents(false, false, false, false, false);
                } else {
                    MobiApplication.selectedFilterChipPosition = 5;
                    broadcastToFilterResidents(false, false, false, false, true);
                }
                applyChipSelected(chipNews2);
            });

            // High care uses the task filter map, whose keys differ from the flag filters;
            // switching it off posts the flag map with every value false.
            chipHighCare.setOnClickListener(view -> {
                if (MobiApplication.selectedFilterChipPosition == 6) {
                    MobiApplication.selectedFilterChipPosition = 0;
                    broadcastToFilterResidents(false, false, false, false, false);
                } else {
                    MobiApplication.selectedFilterChipPosition = 6;
                    broadcastToFilterResidentsTasks(true, false, false, false);
                }
                applyChipSelected(chipHighCare);
            });
            chipOverdueTask.setOnClickListener(view -> {
                if (MobiApplication.selectedFilterChipPosition == 7) {
                    MobiApplication.selectedFilterChipPosition = 0;
                    broadcastToFilterResidents(false, false, false, false, false);
                } else {
                    MobiApplication.selectedFilterChipPosition = 7;
                    broadcastToFilterResidentsTasks(false, true, false, false);
                }
                applyChipSelected(chipOverdueTask);
            });
            chipUpcomingTask.setOnClickListener(view -> {
                if (MobiApplication.selectedFilterChipPosition == 8) {
                    MobiApplication.selectedFilterChipPosition = 0;
                    broadcastToFilterResidents(false, false, false, false, false);
                } else {
                    MobiApplication.selectedFilterChipPosition = 8;
                    broadcastToFilterResidentsTasks(false, false, true, false);
                }
                applyChipSelected(chipUpcomingTask);
            });
            chipTransferred.setOnClickListener(view -> {
                if (MobiApplication.selectedFilterChipPosition == 9) {
                    MobiApplication.selectedFilterChipPosition = 0;
                    broadcastToFilterResidents(false, false, false, false, false);
                } else {
                    MobiApplication.selectedFilterChipPosition = 9;
                    broadcastToFilterResidentsTasks(false, false, false, true);
                }
                applyChipSelected(chipTransferred);
            });


            // A rebuilt header restores the stroke of the saved chip position.
            if (MobiApplication.selectedFilterChipPosition == 1) {
                chipAllergies.setChipStrokeWidth(5);
            } else if (MobiApplication.selectedFilterChipPosition == 2) {
                chipDnacpr.setChipStrokeWidth(5);
            } else if (MobiApplication.selectedFilterChipPosition == 3) {
                chipFluid.setChipStrokeWidth(5);
            } else if (MobiApplication.selectedFilterChipPosition == 4) {
                chipIncidents.setChipStrokeWidth(5);
            } else if (MobiApplication.selectedFilterChipPosition == 5) {
                chipNews2.setChipStrokeWidth(5);
            } else if (MobiApplication.selectedFilterChipPosition == 6) {
                chipHighCare.setChipStrokeWidth(5);
            } else if (MobiApplication.selectedFilterChipPosition == 7) {
                chipOverdueTask.setChipStrokeWidth(5);
            } else if (MobiApplication.selectedFilterChipPosition == 8) {
                chipUpcomingTask.setChipStrokeWidth(5);
            } else if (MobiApplication.selectedFilterChipPosition == 9) {
                chipTransferred.setChipStrokeWidth(5);
            }

            // SG setups hide the DNACPR and NEWS2 chips.
            if (MobiApplication.countryCodeSG) {
                chipDnacpr.setVisibility(View.GONE);
                chipNews2.setVisibility(View.GONE);
            }
            //</editor-fold>


            return deviceHeader;
        } catch (Exception e) {
            return null;
        }
    }


    void applyChipSelected(Chip selectedChip) {
        // Clears the previous chip's stroke and strokes the tapped chip only while a position is
        // selected. Example: tapping Allergies twice sets position 1 and then 0, so after the
        // second tap no chip has a stroke.
        if (this.selectedChip != null)
            this.selectedChip.setChipStrokeWidth(0);
        this.selectedChip = selectedChip;
        if (MobiApplication.selectedFilterChipPosition != 0)
            this.selectedChip.setChipStrokeWidth(5);
    }

    void setActionItemSelecteColorAllergies(View view) {
        // Toggles the allergy filter with the view tag as its state, where a null tag means off;
        // the MobiApplication flag follows the tag.
        if (view.getTag() == null) {
            view.setTag(TAG);
            view.setBackgroundColor(getResources().getColor(R.color.selectedAction));
            MobiApplication.isFilterAllergies = true;
        } else {
            view.setTag(null);
            view.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            MobiApplication.isFilterAllergies = false;
        }
    }

    void setActionItemSelecteColorDNACPR(View view) {
        // Same tag toggle for the DNACPR filter.
        if (view.getTag() == null) {
            view.setTag(TAG);
            view.setBackgroundColor(getResources().getColor(R.color.selectedAction));
            MobiApplication.isFilterDNACPR = true;
        } else {
            view.setTag(null);
            view.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            MobiApplication.isFilterDNACPR = false;
        }
    }

    void setActionItemSelecteColorFluid(View view) {
        // Same tag toggle for the fluid filter.
        if (view.getTag() == null) {
            view.setTag(TAG);
            view.setBackgroundColor(getResources().getColor(R.color.selectedAction));
            MobiApplication.isFilterFluid = true;
        } else {
            view.setTag(null);
            view.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            MobiApplication.isFilterFluid = false;
        }
    }

    void setActionItemSelecteColorIncident(View view) {
        // Same tag toggle for the incident filter.
        if (view.getTag() == null) {
            view.setTag(TAG);
            view.setBackgroundColor(getResources().getColor(R.color.selectedAction));
            MobiApplication.isFilterIncident = true;
        } else {
            view.setTag(null);
            view.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            MobiApplication.isFilterIncident = false;
        }
    }

    void setActionItemSelecteColorNEWS2(View view) {
        // Same tag toggle for the NEWS2 filter.
        if (view.getTag() == null) {
            view.setTag(TAG);
            view.setBackgroundColor(getResources().getColor(R.color.selectedAction));
            MobiApplication.isFilterNEWS2 = true;
        } else {
            view.setTag(null);
            view.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            MobiApplication.isFilterNEWS2 = false;
        }
    }

    void clearAll(View viewAllergy, View viewDnacpr, View viewFluid, View viewIncident, View viewNews2) {
        // Switches every given filter view off and clears its MobiApplication flag; null views are
        // skipped.
        if (viewAllergy != null) {
            viewAllergy.setTag(null);
            viewAllergy.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            MobiApplication.isFilterAllergies = false;
        }

        if (viewDnacpr != null) {
            viewDnacpr.setTag(null);
            viewDnacpr.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            MobiApplication.isFilterDNACPR = false;
        }

        if (viewFluid != null) {
            viewFluid.setTag(null);
            viewFluid.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            MobiApplication.isFilterFluid = false;
        }

        if (viewIncident != null) {
            viewIncident.setTag(null);
            viewIncident.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            MobiApplication.isFilterIncident = false;
        }

        if (viewNews2 != null) {
            viewNews2.setTag(null);
            viewNews2.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            MobiApplication.isFilterNEWS2 = false;
        }
    }

    void restortFilterSelections(View viewAllergy, View viewDnacpr, View viewFluid, View viewIncident, View viewNews2) {
        // Re-marks the views whose MobiApplication flag is still on, for example after a header
        // rebuild; it only switches views on.
        if (MobiApplication.isFilterAllergies && viewAllergy != null) {
            viewAllergy.setTag(TAG);
            viewAllergy.setBackgroundColor(getResources().getColor(R.color.selectedAction));
        }
        if (MobiApplication.isFilterDNACPR && viewDnacpr != null) {
            viewDnacpr.setTag(TAG);
            viewDnacpr.setBackgroundColor(getResources().getColor(R.color.selectedAction));
        }
        if (MobiApplication.isFilterFluid && viewFluid != null) {
            viewFluid.setTag(TAG);
            viewFluid.setBackgroundColor(getResources().getColor(R.color.selectedAction));
        }
        if (MobiApplication.isFilterIncident && viewIncident != null) {
            viewIncident.setTag(TAG);
            viewIncident.setBackgroundColor(getResources().getColor(R.color.selectedAction));
        }
        if (MobiApplication.isFilterNEWS2 && viewNews2 != null) {
            viewNews2.setTag(TAG);
            viewNews2.setBackgroundColor(getResources().getColor(R.color.selectedAction));
        }
    }

    void broadcastToFilterResidents(boolean isAllergies, boolean isDNACPR, boolean isFluidBalance, boolean isIncidents, boolean isNews) {
        // Posts the five flag filters as one map; observers see exactly these keys.
        HashMap<String, Boolean> filter = new HashMap<>();
        filter.put("PARAM_FILTER_BY_ALLERGIES", isAllergies);
        filter.put("PARAM_FILTER_BY_DNACPR", isDNACPR);
        filter.put("PARAM_FILTER_BY_FLUID_BALANCE", isFluidBalance);
        filter.put("PARAM_FILTER_BY_INCIDENTS", isIncidents);
        filter.put("PARAM_FILTER_BY_NEWS", isNews);
        liveDataFilters.setValue(filter);
    }

    void broadcastToFilterResidentsTasks(boolean isHighCare, boolean isOverDue, boolean isUpcoming, boolean isTransferred) {
        // Posts the four task filters; this map has none of the flag filter keys.
        HashMap<String, Boolean> filter = new HashMap<>();
        filter.put("PARAM_FILTER_BY_HIGH_CARE", isHighCare);
        filter.put("PARAM_FILTER_BY_OVER_DUE_TASK", isOverDue);
        filter.put("PARAM_FILTER_BY_UPCOMING_TASK", isUpcoming);
        filter.put("PARAM_FILTER_BY_TRANSFERRED", isTransferred);
        liveDataFilters.setValue(filter);
    }

    void broadcastToShowTodayTasks() {
        // Posts a map with only PARAM_SHOW_TODAY_TASK set.
        HashMap<String, Boolean> filter = new HashMap<>();
        filter.put("PARAM_SHOW_TODAY_TASK", true);
        liveDataFilters.setValue(filter);
    }

    void showLocationView(boolean isShowLocationView) {
        // Announces the location view switch on its own channel.
        HashMap<String, Boolean> filter = new HashMap<>();
        filter.put("PARAM_SHOW_LOCATION_VIEW", isShowLocationView);
        liveDataLocationViewSiwtch.setValue(filter);
    }
    void showRoomSortView(boolean isShowLocationView) {
        // Announces the room sort setting under PARAM_ROOM_SORT_VIEW.
        HashMap<String, Boolean> filter = new HashMap<>();
        filter.put("PARAM_ROOM_SORT_VIEW", isShowLocationView);
        liveRoomSortViewSiwtch.setValue(filter);
    }

    void filterResidentsByDropDown(String ward, String bed) {
        // Posts the chosen ward and bed, each passed through CommonUtils.convertString. An empty
        // ward is how 'Show All' is sent.
        HashMap<String, String> filter = new HashMap<>();
        filter.put("PARAM_FILTER_BY_WARD", CommonUtils.convertString(ward));
        filter.put("PARAM_FILTER_BY_BED", CommonUtils.convertString(bed));
        liveDataFilterByDropDown.setValue(filter);
    }

    @Override
    public void onDashboadSectionSelected(String menuClicked, PatientProfile theResident) {
        // Dashboard sections navigate like resident menu items; errors are swallowed.
        try {
            onMenuSelected(menuClicked, theResident);
        } catch (Exception ex) {
        }
    }

    @Override
    public void onPositiveAction(String theActionCode) {
        // Only the mark-as-present confirmation is handled: it finds the appointment fragment by
        // tag and saves the attendance. Other codes are ignored.
        if(theActionCode.equals(CRCAttendanceResidentAppointmentDetailsFragment.ACTIION_CONFIRMATION_MARK_AS_PRESENT)){
            CRCAttendanceResidentAppointmentDetailsFragment fragment = (CRCAttendanceResidentAppointmentDetailsFragment) getSupportFragmentManager().findFragmentByTag("CRCAttendanceResidentAppointmentDetailsFragment");
            if (fragment != null) {
                fragment.callWSSaveCRCAttandanceRecord();
            }
        }
    }

    private void setupLeftMenuDrawer() {
        // Rebuilds the left drawer menu for selectedResident, for example after its high care
        // state changed; with no resident it does nothing.
        PatientProfile theResident = MobiFragmentActivity.selectedResident;
        if (theResident == null)
            return;
        MenuResidentListFragment fragment = MenuResidentListFragment.newInstance(theResident);
        addFragmentPanel(R.id.left_drawer, fragment, false,  "MenuResidentListFragment", false);
    }

    @Override
    public void onResponse(ResponseStatus status, SoapObject rootObject, SoapPrimitive responseObject, String browseResidentResponseObject, int methodID) {
        // Handles the method 13 save from the high care dialog. Success flips isHighCarePatient
        // and the resident's flag, then rebuilds the left drawer. Message E005 means the status
        // cannot be changed and is shown as a toast. In both cases the resident list is marked for
        // refresh.
        hidePageProgress();

        if(methodID == 13) {
            if(selectedResident == null)
                return;

            if(status.isSuccess()) {
                isHighCarePatient = !isHighCarePatient;
                selectedResident.setInCriticalList(isHighCarePatient);
                setupLeftMenuDrawer();
            }
            else {
                if (!status.isSuccess() && CommonFunctions.convertToString(status.getMessage()).equals("E005")) {
                    AppUtils.showToastTransactionStatusMessage(MobiFragmentActivity.this, "The doctor has update the status as High Care, Cannot update the status.");
                }
            }

            AppUtils.dismissProgressDialog(getSupportFragmentManager());

            SharedPreferenceUtils.setIsNeedToUpdateResidentList(MobiFragmentActivity.this, true);
        }
    }

    @Override
    public void onError(int methodId, MobiException ex) {
        // Errors only hide the page progress.
        hidePageProgress();
    }

    public void addFragmentPanel(int frameID, Fragment fragment, boolean addbackstack, String tag, boolean enableAnimation){
        // Replaces the content of frameID with the fragment under tag; the back stack entry and
        // the slide animations are optional.
        FragmentTransaction fragTransaction = getSupportFragmentManager().beginTransaction();

        if(enableAnimation) {
            fragTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
        }

        fragTransaction.replace(frameID, fragment, tag);
        if(addbackstack)
            fragTransaction.addToBackStack(tag);
        fragTransaction.commit();
    }
    protected void hidePageProgress()
    {
        // Hides the progress block and the header menu and shows the content. On screens without
        // these views the catch absorbs the failure.
        try {
            FrameLayout fmContent = (FrameLayout) findViewById(R.id.content_frame);
            LinearLayout linearInner = (LinearLayout) findViewById(R.id.llInner);
            RelativeLayout rrProgressBar = (RelativeLayout)findViewById(R.id.rlProgress);
            RelativeLayout rrViewMenuHeader = (RelativeLayout)findViewById(R.id.rlViewMenuHeader);

            rrProgressBar.setVisibility(View.GONE);
            linearInner.setVisibility(View.VISIBLE);
            rrViewMenuHeader.setVisibility(View.GONE);
            fmContent.setVisibility(View.VISIBLE);

        } catch (Exception ex) {
        }
    }

    protected void setupRightMenuDrawerForChild()
    {
        // Puts the general actions menu into the right drawer.
        try
        {
            MenuCommonActionsListFragment fragment = new MenuCommonActionsListFragment();
            AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.right_drawer, fragment, false, "MenuCommonActionsListFragment");
        }
        catch(Exception ex)
        {
        }
    }

    protected void setupLeftMenuDrawerForChild(PatientProfile theResident) {
        // Fills the left drawer with the resident menu and switches the action bar to that
        // resident's header.
        if (theResident == null)
            return;
        try {
            MenuResidentListFragment fragment = MenuResidentListFragment.newInstance(theResident);
            AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.left_drawer, fragment, false, "MenuResidentListFragment");

            getAppActionBar().setDisplayShowCustomEnabled(true);
            View customView = getTitleBarCustomView(theResident);
            getAppActionBar().setCustomView(customView);
        } catch (Exception e) {
            AppUtils.showToastTransactionDebugErrors(context, e.getMessage());
        }
    }
    protected void disableLeftMenu() {
        // Unlocks all drawers, then locks only the left one closed, so the right drawer still
        // opens.
        try {
            DrawerLayout dlSliderMenu = (DrawerLayout) findViewById(R.id.drawer_layout);
            dlSliderMenu.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            FrameLayout fmLeft = (FrameLayout) findViewById(R.id.left_drawer);
            dlSliderMenu.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, fmLeft);
        } catch (Exception e) {
            AppUtils.showToastTransactionDebugErrors(context, e.getMessage());
        }
    }

    protected void closeAllMenu() {
        // Closes both drawers when present; a screen without a drawer layout returns early.
        try {
            DrawerLayout dlSliderMenu = (DrawerLayout) findViewById(R.id.drawer_layout);
            FrameLayout fmRight = (FrameLayout) findViewById(R.id.right_drawer);
            FrameLayout fmLeft = (FrameLayout) findViewById(R.id.left_drawer);

            //If Drawer_layout not found, no need to process further
            if (dlSliderMenu == null) {
                return;
            }
            if (fmRight != null) {
                dlSliderMenu.closeDrawer(fmRight);
            }
            if (fmLeft != null) {
                dlSliderMenu.closeDrawer(fmLeft);
            }
        } catch (Exception e) {
        }
    }


    protected void setMenuLabel(Menu menu)
    {
        // Fills the resident placeholder in the resident list item's title.
        try
        {
            MenuItem myResidentListMenu = menu.findItem(R.id.menu_residentlist);
            if(myResidentListMenu != null)
                myResidentListMenu.setTitle(ResourceStringHelper.getResidentLabelUpdatedString("My {RESIDENTPLACEHOLDER} List"));
        }
        catch (Exception ex)
        {
        }

    }

    void setActionBarResidentPhoto() {
        // Colours the header photo frame and loads the photo into the current header's
        // ivResidentPhoto, then rebuilds the resident header from selectedResident. With no
        // resident it does nothing, and errors are swallowed.
        try {
            if (selectedResident == null)
                return;

            ImageView ivResidentPhoto = (ImageView) getAppActionBar().getCustomView().findViewById(R.id.ivResidentPhoto);
            RelativeLayout rlResidentPhoto = (RelativeLayout) getAppActionBar().getCustomView().findViewById(R.id.rlResidentPhoto);

            PatientProfile theResident = selectedResident;
            if(theResident != null && theResident.isInCriticalList()){
                rlResidentPhoto.setBackgroundResource(R.color.maroon);
            }
            else {
                rlResidentPhoto.setBackgroundResource(R.color.hopes_blue);
            }
            ivResidentPhoto.setImageResource(R.drawable.imageplaceholderperson);

            if (!CommonFunctions.isNullOrEmpty(selectedResident.patientPhoto)) {
                new LoadEncryptedImage(MobiFragmentActivity.this, selectedResident.patientPhoto, ivResidentPhoto).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            setResidentActionBarCustomView(selectedResident);
        } catch (Exception ex) {
        }
    }

    private void startSpeectRecognition() {
        // Starts the system speech recognizer in English. It stops after 5000 ms of silence and
        // returns up to 10 candidates to onActivityResult under code 871. A device without a
        // recognizer throws ActivityNotFoundException, which goes to ExceptionHelper.
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.ENGLISH);
        intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS, 5000);

        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 10);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);

        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.message_speechpromptfornavigationwithoutresident));
        try {
            startActivityForResult(intent, 871);
        } catch (Exception e) {
            ExceptionHelper.HandleException(e);
        }
    }

    private void handleSpeechRecognition(String speachInput) {
        // Shows the matched text, then tries resident or general menu names depending on whether a
        // resident is selected. Text that neither side handles goes to iSpeachRecognizerHandler
        // when one is set.
        if (CommonFunctions.isNullOrEmptyOrWhiteSpace(speachInput)) {
            handleSpeectRecognitionFailed();
            return;
        }

        AppUtils.showToastTransactionStatusMessage(this, speachInput);
        boolean isSpeechRecognized = false;

        if (MobiApplication.theSelectedResident != null)
            isSpeechRecognized = handleSpeechRecognitionResidentSide(speachInput);
        else
            isSpeechRecognized = handleSpeechRecognitionGeneralSide(speachInput);

        if (isSpeechRecognized == false) {
            if (MobiFragmentActivity.iSpeachRecognizerHandler != null) {
                try {
                    MobiFragmentActivity.iSpeachRecognizerHandler.HandleRecognizedSpeach(speachInput);
                } catch (Exception ex) {

                }
            }
        }
    }
    private boolean handleSpeechRecognitionGeneralSide(String speachInput) {
        // Maps a spoken general menu name to a dispatcher name and a permission table. Every
        // recognized name returns true, whether its screen opened or a no-permission toast showed;
        // unrecognized text returns false.
        String menuItemSelectedName = "";
        String tableNameToCheckMenuPermission = "";
        // Grouped menus open directly when any sub-form is viewable; otherwise the permission message below is shown
        if (DataHelperSpeach.isSpeachStringSame(speachInput, "Health & Safety")) {
            menuItemSelectedName = "Health & Safety";
            tableNameToCheckMenuPermission = "TABL_G_H&SREGULATIONS&STANDARD";
            if (PermissionHelper.GeneralMenuCanView("TABL_G_H&SREGULATIONS&STANDARD")
                    || PermissionHelper.GeneralMenuCanView("TABL_G_H&SLOCATION")
                    || PermissionHelper.GeneralMenuCanView("TABL_G_HEALTH&SAFETYCHECKLIST")) {

                handleSelectedCommonAction("Health & Safety");
                return true;
            }
        } else if (DataHelperSpeach.isSpeachStringSame(speachInput, "My Dashboard")) {
            menuItemSelectedName = "My Dashboard";
            tableNameToCheckMenuPermission = "TABL_G_DASHBOARD_MYDETAIL";
            if (PermissionHelper.GeneralMenuCanView("TABL_G_DASHBOARD_MYCONTACT")
                    || PermissionHelper.GeneralMenuCanView("TABL_G_DASHBOARD_MYDETAIL")
                    || PermissionHelper.GeneralMenuCanView("TABL_G_DASHBOARD_MYOWNNOTES")
                    || PermissionHelper.GeneralMenuCanView("TABL_G_DASHBOARD_MYTRAININGPLAN")) {

                handleSelectedCommonAction("My Dashboard");
                return true;
            }
        } else if (DataHelperSpeach.isSpeachStringSame(speachInput, "Staff Training")) {
            menuItemSelectedName = "Staff Training";
            tableNameToCheckMenuPermission = "TABL_G_STAFFTRAINING_TRAINING";
            if (PermissionHelper.GeneralMenuCanView("TABL_G_STAFFTRAINING_TRAINING")
                    || PermissionHelper.GeneralMenuCanView("TABL_G_STAFFTRAINING_INDUCTION")
                    || PermissionHelper.GeneralMenuCanView("TABL_G_STAFFTRAINING_ORIENTATION")) {

                handleSelectedCommonAction("Staff Training");
                return true;
            }
        } else if (DataHelperSpeach.isSpeachStringSame(speachInput, "Events")) {
            tableNameToCheckMenuPermission = "TABL_G_CALENDAR_EVENTS";
            menuItemSelectedName = "Events";
        } else if (DataHelperSpeach.isSpeachStringSame(speachInput, "Meals")) {
            tableNameToCheckMenuPermission = "TABL_G_CALENDAR_MENU";
            menuItemSelectedName = "Meals";
        } else if (DataHelperSpeach.isSpeachStringSame(speachInput, "Shower")) {
            tableNameToCheckMenuPermission = "TABL_G_CALENDAR_SHOWER";
            menuItemSelectedName = "Shower";
        } else if (DataHelperSpeach.isSpeachStringSame(speachInput, "Birthdays")) {
            tableNameToCheckMenuPermission = "TABL_G_CALENDAR_BIRTHDAY";
            menuItemSelectedName = "Birthdays";
        } else if (DataHelperSpeach.isSpeachStringSame(speachInput, "Comment & Feedback")) {
            tableNameToCheckMenuPermission = "TABL_G_COMPLAINTSFEEDBACK";
            menuItemSelectedName = "Comment & Feedback";
        } else if (DataHelperSpeach.isSpeachStringSame(speachInput, "Consumables Issued")) {
            tableNameToCheckMenuPermission = "TABL_G_CONSUMABLESISSUED";
            menuItemSelectedName = "Consumables Issued";
        } else if (DataHelperSpeach.isSpeachStringSame(speachInput, "Day Care / Rehab")) {
            tableNameToCheckMenuPermission = "TABL_G_DAYCAREHAB";
            menuItemSelectedName = "Day Care / Rehab";
        } else if (DataHelperSpeach.isSpeachStringSame(speachInput, "Appointments")
                || DataHelperSpeach.isSpeachStringSame(speachInput, "Doctor Appointment")) {
            tableNameToCheckMenuPermission = "TABL_G_DOCTORAPPOINTMENT";
            menuItemSelectedName = "Appointments";
        } else if (DataHelperSpeach.isSpeachStringSame(speachInput, "Availability")) {
            tableNameToCheckMenuPermission = "TABL_G_DOCTORAVAILABILITY";
            menuItemSelectedName = "Availability";
        } else if (DataHelperSpeach.isSpeachStringSame(speachInput, "Discussion")) {
            tableNameToCheckMenuPermission = "TABL_G_DISCUSSION";
            menuItemSelectedName = "Discussion";
        } else if (DataHelperSpeach.isSpeachStringSame(speachInput, "Staff Handbook")) {
            tableNameToCheckMenuPermission = "TABL_G_EMPLOYEEHANDBOOK";
            menuItemSelectedName = "Staff Handbook";
        } else if (DataHelperSpeach.isSpeachStringSame(speachInput, "Personal Care Service")) {
            tableNameToCheckMenuPermission = "TABL_G_GROOMINGSERVICE";
            menuItemSelectedName = "Personal Care Service";
        } else if (DataHelperSpeach.isSpeachStringSame(speachInput, "Handover Note")) {
            tableNameToCheckMenuPermission = "TABL_G_HANDOVERNOTES";
            menuItemSelectedName = "Handover Note";
        } else if (DataHelperSpeach.isSpeachStringSame(speachInput, "How Do I")) {
            tableNameToCheckMenuPermission = "TABL_G_HOWDOI";
            menuItemSelectedName = "How Do I";
        } else if (DataHelperSpeach.isSpeachStringSame(speachInput, "Location Dietary")) {
            tableNameToCheckMenuPermission = "TABL_G_LOCATIONDIETARYSUMMARY";
            menuItemSelectedName = "Location Dietary";
        } else if (DataHelperSpeach.isSpeachStringSame(speachInput, "Medication Rounds") || DataHelperSpeach.isSpeachStringSame(speachInput, "Administer")) {
            tableNameToCheckMenuPermission = "TABL_G_MEDICATIONCONSUMPTION";
            menuItemSelectedName = "Administer";
        } else if (DataHelperSpeach.isSpeachStringSame(speachInput, "Return Confirmation")) {
            tableNameToCheckMenuPermission = "TABL_G_MEDICATIONRETURNCONFIRMATION";
            menuItemSelectedName = "Return Confirmation";
        } else if (DataHelperSpeach.isSpeachStringSame(speachInput, "Disposal")) {
            tableNameToCheckMenuPermission = "TABL_G_MEDICATIONDISPOSAL";
            menuItemSelectedName = "Disposal";
        } else if (DataHelperSpeach.isSpeachStringSame(speachInput, "My To Do List")) {
            tableNameToCheckMenuPermission = "TABL_G_MYTODOLIST";
            menuItemSelectedName = "My To Do List";
        } else if (DataHelperSpeach.isSpeachStringSame(speachInput, MenuCommonActionsListFragment.RESIDENT_LIST_PLACEHOLDERTEXT)) {
            // The resident list names are matched against the placeholder text. The name
            // dispatched is that text after ResourceStringHelper fills in the placeholder.
            tableNameToCheckMenuPermission = "TABL_G_MYRESIDENTLIST";
            menuItemSelectedName = ResourceStringHelper.getResidentLabelUpdatedString(MenuCommonActionsListFragment.RESIDENT_LIST_PLACEHOLDERTEXT);
        } else if (DataHelperSpeach.isSpeachStringSame(speachInput, MenuCommonActionsListFragment.RESIDENT_LIST_PENDING_PLACEHOLDERTEXT)) {
            tableNameToCheckMenuPermission = "TABL_G_MYRESIDENTLIST_PENDING";
            menuItemSelectedName = ResourceStringHelper.getResidentLabelUpdatedString(MenuCommonActionsListFragment.RESIDENT_LIST_PENDING_PLACEHOLDERTEXT);
        } else if (DataHelperSpeach.isSpeachStringSame(speachInput, "Repair & Maintenance")) {
            tableNameToCheckMenuPermission = "TABL_G_REPAIR&MAINTENANCE";
            menuItemSelectedName = "Repair & Maintenance";
        } else if (DataHelperSpeach.isSpeachStringSame(speachInput, "Transport / Ambulance")) {
            tableNameToCheckMenuPermission = "TABL_G_TRANSPORT&AMBULANCE";
            menuItemSelectedName = "Transport / Ambulance";
        }

        // Example: 'Meals' sets TABL_G_CALENDAR_MENU. With view rights Meals opens; without them a
        // toast names the spoken text.
        if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(menuItemSelectedName) && !CommonFunctions.isNullOrEmptyOrWhiteSpace(tableNameToCheckMenuPermission)) {
            boolean isView = false;

            isView = PermissionHelper.GeneralMenuCanView(tableNameToCheckMenuPermission);

            if (isView)
                handleSelectedCommonAction(menuItemSelectedName);
            else
                AppUtils.showToastTransactionStatusMessage(MobiFragmentActivity.this, getString(R.string.message_donthavepermissiontoviewform, speachInput));
            return true;
        }
        return false;
    }


    private boolean handleSpeechRecognitionResidentSide(String text) {
        // Menu name and permission key that are checked after the chain below
        String PermissionMessageType = "";
        String permissionKey = "";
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
            // Care Plan opens with any of three permissions. This branch sets no fallback key, so
            // without them the method returns false and the text goes on to
            // iSpeachRecognizerHandler.
            boolean hasPermission = false;
            if (
                    PermissionHelper.ResidentMenuCanView("TABL_R_CAREPLAN")
                            || PermissionHelper.ResidentMenuCanView("TABL_R_DYNAMICCAREPLAN")
                            || PermissionHelper.ResidentMenuCanView("TABL_R_NIGHTCAREPLAN")
            ) {
                hasPermission = true;
            }
            if (hasPermission) {
                onMenuSelected("Care Plan", MobiApplication.theSelectedResident);
                return true;
            }
        } else if (DataHelperSpeach.isSpeachStringSame(text, "Final Wishes")) {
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
                PermissionMessageType = "Final Wishes";
                // The fallback check uses one key for the group, here the funeral section.
                permissionKey = "TABL_R_FINALWISHES_FUNERAL";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(text, "Fluid Balance")) {
            boolean hasPermission = false;
            if (PermissionHelper.ResidentMenuCanView("TABL_R_FLUIDBALANCE")) {
                hasPermission = true;
            }
            if (hasPermission) {
                onMenuSelected("Fluid Balance", MobiApplication.theSelectedResident);
                return true;
            } else {
                PermissionMessageType = "Fluid Balance";
                permissionKey = "TABL_R_FLUIDBALANCE";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(text, "Personal Care Service")) {
            boolean hasPermission = false;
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
                PermissionMessageType = "Personal Care Service";
                permissionKey = "TABL_R_GROOMINGSERVICE";
            }

        } else if (DataHelperSpeach.isSpeachStringSame(text, "Laundry")) {
            boolean hasPermission = false;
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
                PermissionMessageType = "Laundry";
                permissionKey = "TABL_R_LAUNDRY_SUMMARY";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(text, "Medication")) {
            boolean hasPermission = false;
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
                PermissionMessageType = "Medication";
                permissionKey = "TABL_R_MEDICATION_CONSUMPTION";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(text, MenuResidentActivity.RESIDENT_CONTACT_DETAILS)) {
            // Contact details open when any of the four contact sections can be viewed.
            boolean hasPermission = false;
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
                PermissionMessageType = MenuResidentActivity.RESIDENT_CONTACT_DETAILS;
                permissionKey = "TABL_R_RESIDENTSDETAIL_CONTACTFAMILY";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(text, MenuResidentActivity.RESIDENT_DETAILS)) {
            // Resident details open with any of the preferences, biodata or lifestyle permissions.
            boolean hasPermission = false;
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
                PermissionMessageType = MenuResidentActivity.RESIDENT_DETAILS;
                permissionKey = "TABL_R_RESIDENTSDETAIL_PREFERENCES";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(text, "Comment & Feedback")) {
            // These names have no first check, so the final check alone decides; for example
            // 'Discussion' opens when TABL_R_DISCUSSION passes ResidentMenuPlainCanView.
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
            boolean hasPermission = false;
            if (PermissionHelper.ResidentMenuCanView("TABL_R_SUBSTANCE_USE_ASSESSMENT")) {
                hasPermission = true;
            }
            if (hasPermission) {
                onMenuSelected("Substance Use Assessment", MobiApplication.theSelectedResident);
                return true;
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
                return true;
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
                return true;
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
                return true;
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
                return true;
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
                return true;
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
                return true;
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
                return true;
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
                return true;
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
                return true;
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
                return true;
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
                return true;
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
                return true;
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
                return true;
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
                return true;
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
                return true;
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
                return true;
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
                return true;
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
                return true;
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
                return true;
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
                return true;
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
                return true;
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
                return true;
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
                return true;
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
                return true;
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
                return true;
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
                return true;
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
                return true;
            } else {
                PermissionMessageType = "General Risk Assessment 2";
                permissionKey = "TABL_R_GENERALRISKASSESSMENT2";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(text, "Arousal Level Chart ")) {
            // The trailing space matches the onMenuSelected name exactly.
            boolean hasPermission = false;
            if (PermissionHelper.ResidentMenuCanView("TABL_R_AROUSAL_LEVEL_CHART")) {
                hasPermission = true;
            }
            if (hasPermission) {
                onMenuSelected("Arousal Level Chart ", MobiApplication.theSelectedResident);
                return true;
            } else {
                PermissionMessageType = "Arousal Level Chart ";
                permissionKey = "TABL_R_AROUSAL_LEVEL_CHART";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(text, "24 Hours Children Monitoring ")) {
            boolean hasPermission = false;
            if (PermissionHelper.ResidentMenuCanView("TABL_R_CHILDERN_24_HRS_MONITORING_FORM")) {
                hasPermission = true;
            }
            if (hasPermission) {
                onMenuSelected("24 Hours Children Monitoring ", MobiApplication.theSelectedResident);
                return true;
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
                return true;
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
                return true;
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
                return true;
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
                return true;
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
                return true;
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
                return true;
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
                return true;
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
                return true;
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
                return true;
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
                return true;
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
                return true;
            } else {
                PermissionMessageType = "Behaviour Chart";
                permissionKey = "TABL_R_ASSESSMENTBEHAVIORCHART";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(text, "24 Hours Post Falls Monitoring")) {
            boolean hasPermission = false;
            if (PermissionHelper.ResidentMenuCanView("TABL_R_24_Hours_Post_Falls_Monitoring")) {
                hasPermission = true;
            }
            if (hasPermission) {
                onMenuSelected("24 Hours Post Falls Monitoring", MobiApplication.theSelectedResident);
                return true;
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
                return true;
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
                return true;
            } else {
                PermissionMessageType = MenuResidentActivity.RESIDENT_ASSESSMENT_FORM;
                permissionKey = "TABL_R_RESIDENT_ASSESSMENT_FORM";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(text, "Memo Communication")) {
            boolean hasPermission = false;
            if (PermissionHelper.ResidentMenuCanView("TABL_R_Memo_Communication")) {
                hasPermission = true;
            }
            if (hasPermission) {
                onMenuSelected("Memo Communication", MobiApplication.theSelectedResident);
                return true;
            } else {
                PermissionMessageType = "Memo Communication";
                permissionKey = "TABL_R_Memo_Communication";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(text, "Abbreviated Mental Test")) {
            boolean hasPermission = false;
            if (PermissionHelper.ResidentMenuCanView("TABL_R_Abbreviated_Mental_Test")) {
                hasPermission = true;
            }
            if (hasPermission) {
                onMenuSelected("Abbreviated Mental Test", MobiApplication.theSelectedResident);
                return true;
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
                return true;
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
                return true;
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
                return true;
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
                return true;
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
                return true;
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
                return true;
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
                return true;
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
                return true;
            } else {
                PermissionMessageType = MenuResidentActivity.PBS_V2;
                permissionKey = "TABL_R_PBSPLANPKZ";
            }
        }

        // Final check with ResidentMenuPlainCanView, which can give a different answer from the
        // ResidentMenuCanView check above. On failure the toast names the spoken text and the
        // resident. Returns true once a key has been set.
        if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(PermissionMessageType) && !CommonFunctions.isNullOrEmptyOrWhiteSpace(permissionKey)) {
            if (PermissionHelper.ResidentMenuPlainCanView(permissionKey)) {
                onMenuSelected(PermissionMessageType, MobiApplication.theSelectedResident);
            } else {
                String noPermissionString = getString(R.string.message_eitherdonthavepermissionorresidentdoeshaveformassigned, text, (MobiApplication.theSelectedResident != null ? MobiApplication.theSelectedResident.getPatientName() : ""));
                AppUtils.showToastTransactionStatusMessage(this, noPermissionString);
            }
            return true;
        }
        return false;
    }

	private void handleSpeectRecognitionFailed() {
		// Toast for speech that produced no usable text.
		AppUtils.showToastTransactionStatusMessage(this, getString(R.string.message_speechnotrecognizedwell));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Resolves the recognizer result in order: an exact menu match for the current side, then
		// KtVoiceNavigation if the resident list is loaded, then an approximate match, and finally
		// the failure toast. A cancelled recognizer also ends in the failure toast.
		try {
			super.onActivityResult(requestCode, resultCode, data);
			switch (requestCode) {
				case 871: {

					if (resultCode == RESULT_OK && null != data) {
						String speechData = "";
						ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
						// The matcher follows the side: resident names while a resident is
						// selected, general names otherwise.
						if (MobiApplication.theSelectedResident !=null){
							speechData = DataHelperSpeach.getMatchedString_ResidentSide(result);
						}else{
							speechData = DataHelperSpeach.getMatchedString_GeneralSide(result);
						}

						// A successful voice navigation ends handling here.
						if (Strings.isEmptyOrWhitespace(speechData) && MobiApplication.allResidents != null) {
							boolean isNavigateByVoiceCommand = KtVoiceNavigation.navigateByVoiceCommand(MobiFragmentActivity.this, result);
							if (isNavigateByVoiceCommand) {
								return;
							}
						}
						
						// Approximate matching runs only when there are candidates.
						if (CommonFunctions.isNullOrEmpty(speechData) && result.size() > 0) {
							speechData = DataHelperSpeach.getApproximateMatchedString(result);
						}

						if (!CommonFunctions.isNullOrEmpty(speechData)) {
							handleSpeechRecognition(speechData);
						} else {
							handleSpeectRecognitionFailed();
						}
					} else {
						handleSpeectRecognitionFailed();
					}

					break;
				}
			}
		} catch (Exception ex) {
			ExceptionHelper.HandleException(ex);
		}
	}

	private void showToggleToOfflineMode() {
		// Indefinite prompt to go offline. Its action switches the mode and refreshes the menu, a
		// long press on the text dismisses it, and it is kept so hideToggleToOfflineMode can
		// remove it.
		try {
			String msg = getString(R.string.msg_promptforofflineswitch);
			internet_alert_snackbar = Snackbar
					.make(this.getWindow().getDecorView().findViewById(R.id.llFullContainer), msg, Snackbar.LENGTH_INDEFINITE)
					.setActionTextColor(getResources().getColor(R.color.notes_caregiver))
					.setAction(getString(R.string.option_gooffline), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								NetworkHelper.toggleToOfflineMode(true);
								invalidateOptionsMenu();
							} catch (Exception e) {
							}
						}
					});

			TextView tv = internet_alert_snackbar.getView().findViewById(R.id.snackbar_text);
			tv.setMaxLines(4);
			tv.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					internet_alert_snackbar.dismiss();
					return true;
				}
			});
			internet_alert_snackbar.show();
		} catch (Exception e) {
		}
	}

	private void hideToggleToOfflineMode() {
		try {
			if (internet_alert_snackbar != null) {
				internet_alert_snackbar.dismiss();
			}
		} catch (Exception e) {
		}
	}

	private void showToggleToOnlineMode() {
		// Indefinite prompt to go back online; its action switches the mode and refreshes the
		// menu. Unlike the offline prompt it is not stored in a field.
		try {
			String msg = getString(R.string.msg_promptforonlineswitch);
			Snackbar
					.make(this.getWindow().getDecorView().findViewById(R.id.llFullContainer), msg, Snackbar.LENGTH_INDEFINITE)
					.setAction(getString(R.string.option_goonline), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								NetworkHelper.toggleToOfflineMode(false);
								invalidateOptionsMenu();
							} catch (Exception e) {
							}
						}
					})
					.show();
		} catch (Exception e) {
		}
	}

	private void showPendingOfflineReminder() {
		// Shown only when offline data is pending and an expiry time is stored; [DATE] in the
		// message becomes that expiry in the client date format. The login state is read when the
		// reminder is built, not when its action is tapped.
		try {
			boolean _isUserLoggedIn = AppUtils.isUserLoggedIn(getApplicationContext());
			if (AppUtils.hasOfflinePendingData()) {

				Calendar mCalOfflineDataExpires = Calendar.getInstance();
				long mOfflineDataExpires = SharedPreferenceUtils.getOfflineDataExpiryDateTime();
				if (mOfflineDataExpires > 0) {
					mCalOfflineDataExpires.setTimeInMillis(mOfflineDataExpires);
					String msg = getString(R.string.warning_offline_data_to_upload)
							.replace("[DATE]",
									CommonUtils.getFormattedDate(mCalOfflineDataExpires, AppUtils.getClientDateFormat()));
					mySnackbar = Snackbar.make(this.getWindow().getDecorView().findViewById(R.id.llFullContainer), msg, Snackbar.LENGTH_LONG)
							.setAction(getString(R.string.view_offline_data), new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (_isUserLoggedIn) {
										AppUtils.showOfflinePendingUpdateDialog(getSupportFragmentManager());
									}
								}
							});
					mySnackbar.show();
				}
			}
		} catch (Exception ex) {
		}
	}

	public void checkForAutoReLogin() {
		// Forced re-login. isCheckingInProgress blocks a repeat run while one is pending. The
		// method sends a logout as method 2 with no callback, then 1000 ms later opens the
		// resident list with type 'ACT' and clears the guard.
		if (MobiApplication.isRequiredToReLogin) {
			if (MobiApplication.isCheckingInProgress) {
				return;
			} else {
				MobiApplication.isCheckingInProgress = true;
			}
			WebService.doLogout(2, null, new RequestLogout(MobiApplication.getAppContext()));
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					HomeActivity.ResidentListType = "ACT";
					Intent in = new Intent(getBaseContext(), HomeActivity.class);
					in.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(in);
					MobiApplication.isCheckingInProgress = false;
				}
			}, 1000);
		}
	}

	void updateOfflineDataStatus() {
		// Refreshes the online flag; in offline mode nothing is sent. Online, with a connection
		// and a pending status update, it reports the device id, OS, app version and whether
		// offline data waits, as method 542.
		NetworkHelper.updateOnLineFlag();
		if (!NetworkHelper.HasAppInOnlineMode) {
			return;
		}
		if (NetworkHelper.isOnline(getBaseContext())) {
			if (SharedPreferenceUtils.isOfflineModeStatusRequiredToUpdate()) {
				String mDeviceIdentifier = DataHelperDeviceRegistration.checkAndCreateCuraDeviceID();

				SDMOfflineModeSettings.SDMSaveDeviceOfflineModeStatus request = new SDMOfflineModeSettings.SDMSaveDeviceOfflineModeStatus(getBaseContext());
				request.deviceIdentifier = mDeviceIdentifier;
				request.deviceOSVersionApiLevel = DeviceHelper.getOSVersionApi();
				request.deviceOSVersionCodeName = DeviceHelper.getOSVersionCodeName();
				request.installedCuraVersionName = DeviceHelper.getInstalledCuraVersionCodeName();
				request.HasOfflineData = (AppUtils.hasOfflinePendingData() ? "yes" : "no");


				JSONWebService.doSaveOfflineModeStatus(542, new JSONWebServiceInterface() {
					@Override
					public void onJSONResponse(com.garvotia.hopes.cura.model.json.response.ResponseStatus responseStatus, String result, int METHOD_ID) {

						if (responseStatus != null && responseStatus.isSuccess()) {
							if (METHOD_ID == 542) {
								// The pending flag is cleared only on success, so a failed report
								// is sent again on the next resume or status broadcast.
								SharedPreferenceUtils.setOfflineModeStatusRequiredToUpdate(false);
							}
						}
					}


					@Override
					public void onJSONError(com.garvotia.hopes.cura.model.json.response.ResponseStatus responseStatus, int METHOD_ID, MobiException error) {

					}

					@Override
					public void onJSONParse(int METHOD_ID, Response parsedResponse) {


					}
				}, request);

			}
		}
	}

	public void goNightCheckScreen() {
		// Opens the night check progress report for MobiApplication.nightCheckResident: it speaks
		// the name, marks the visit as an RFID tap, makes the resident selected in both places,
		// then finishes this screen. With no night check resident it does nothing.
		if (MobiApplication.nightCheckResident != null) {
			MobiApplication.speak(MobiApplication.nightCheckResident.getPatientName());
			SharedPreferenceUtils.setIsRFIDTap(true);
			MobiApplication.theSelectedResident = MobiApplication.nightCheckResident;
			selectedResident = MobiApplication.nightCheckResident;
			Intent in = new Intent(getBaseContext(), ProgressReportActivity.class);

			in.putExtra("THE_RESIDENT", MobiApplication.nightCheckResident);
			in.putExtra("IS_NIGHT_CHECK_LIST", true);
			in.putExtra("IS_AUTO_CHECKIN", true);
			startActivity(in);
			finish();
		}
	}

	public Switch getActionBarSwitchButton(){
		return findViewById(R.id.switch_toolbar);
	}

	public void showActionBarSwitchButton(boolean isPersonalisedView,  PatientProfile resident){
		// Shows the dashboard switch in place of the title. Toggling it saves the choice for this
		// resident and restarts the dashboard without animation.
		Switch switchBtn = findViewById(R.id.switch_toolbar);
		TextView title = findViewById(androidx.media.R.id.title);
		if(title != null){
			title.setVisibility(View.GONE);
		}

		if(switchBtn != null){
			switchBtn.setVisibility(View.VISIBLE);

			switchBtn.setChecked(isPersonalisedView);
			switchBtn.setText(isPersonalisedView ? R.string.show_customised_dashboard : R.string.general_dashboard );
			switchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
					if (isChecked) {
						switchBtn.setText(R.string.show_customised_dashboard);
					} else {
						switchBtn.setText(R.string.general_dashboard);
					}
					KtCommonUtils.saveDisplayPersonalisedDashboard(MobiFragmentActivity.this, resident.getPatientReferenceNo(), isChecked);
					startActivity(ResidentDashboardActivity.getInstance(MobiFragmentActivity.this, resident, isChecked).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
					overridePendingTransition(0, 0);

				}
			});
		}

	}

	void loadResidentByRFID(String _rfid) {
		//get resident by rfid:
		AppUtils.showProgressDialog(getSupportFragmentManager(),"");
		WebService.doGetPatientByRFIDRecord(22, rfidCallBack, new RequestGetPatientByRFIDRecord(this, _rfid));
	}

	private void callWebServices(boolean _showProgress) {
		// Second step: loads the caregiver's admitted residents as method 9 for
		// myPatientsCallBack, with the location cleared. It does nothing on a device that is not
		// activated. The progress dialog is shown here whatever _showProgress says; the flag is
		// passed on to the request.
		if (!DataHelperDeviceRegistration.isDeviceActivated()) {
			return;
		}
		AppUtils.showProgressDialog(getSupportFragmentManager(), "");
		RequestGetMyPatientRecord requestGetMyPatientRecord = new RequestGetMyPatientRecord(this);
		requestGetMyPatientRecord.patientStatus = "ADMITTED";
		requestGetMyPatientRecord.latitude = "";
		requestGetMyPatientRecord.longitude = "";
		MobiApplication.currentLatitude = 0;
		MobiApplication.currentLongitude = 0;
		WebService.doGetMyPatientRecord(9, myPatientsCallBack, requestGetMyPatientRecord, _showProgress);
	}

	String getPatientName(String patientReferenceNo) {
		// Name for a reference number from myPatientList, or ' - ' when the number is blank or not
		// found.
		if (Strings.isEmptyOrWhitespace(patientReferenceNo)) {
			return " - ";
		} else {
			if (myPatientList != null && myPatientList.size() > 0) {
				for (PatientProfile p : myPatientList) {
					if (patientReferenceNo.equals(p.getPatientReferenceNo())) {
						return p.getPatientName();
					}
				}
			}
		}
		return " - ";
	}

	boolean isValidResident(PatientProfile theResident) {
		// In login-location mode every resident is valid. Otherwise the resident must be in
		// myPatientList by exact reference number, and a tag must have been scanned. A failing
		// resident gets a status alert about 1000 ms later for pending, admitted but not assigned,
		// transferred or discharged, with no alert for other statuses. An empty or missing list
		// returns false without any alert.
		if (MobiApplication.isAccessResidentByLoginLocationWithRFID) {
			return true;
		} else {
			boolean isValid = false;
			if (myPatientList != null && myPatientList.size() > 0) {
				if (!Strings.isEmptyOrWhitespace(rfid)) {
					for (PatientProfile p : myPatientList) {
						if (theResident.getPatientReferenceNo().equals(p.getPatientReferenceNo())) {
							isValid = true;
							break;
						}
					}
				}

				if (isValid) {
					return true;
				} else {
					//Display the scanned resident's status message
					new Handler().postDelayed(new Runnable() {
						public void run() {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {

									switch (theResident.getPatientStatus()) {
										case "PENDING":
											CommonUIFunctions.showAlertRFIDResidentStatus(MobiFragmentActivity.this, theResident.getPatientName() +" is under Pending status");
											break;
										case "ADMITTED":
											CommonUIFunctions.showAlertRFIDResidentStatus(MobiFragmentActivity.this, theResident.getPatientName() +" is not assigned to you");
											break;
										case "TRANSFERRED":
											CommonUIFunctions.showAlertRFIDResidentStatus(MobiFragmentActivity.this, theResident.getPatientName() + " has been Transferred");
											break;
										case "DISCHARGED":
											String msg = theResident		.getPatientName() + " has been Discharged.\n"
												+ "Please follow the below steps to setup/configure for a new resident....\n"
												+ "1. Select a new resident > Resident Details > Edit it\n"
												+ "2. Click on RFID icon > please proceed to scan the tag on RFID for setup.";
											CommonUIFunctions.showAlertRFIDResidentStatus(MobiFragmentActivity.this, msg);
											break;
									}

								}
							});

						}
					}, 1000);
					Log.d(TAG, "Scanned resident is not assigned to current care giver!!!");
				}
			}
			return false;
		}
	}

	void navigateToResidentPanel(PatientProfile ret) {
		// Opens the night check for a resident. A null resident only closes the progress dialog,
		// and without loaded resident menu permissions a toast shows instead.
		if (ret == null) {
			AppUtils.dismissProgressDialog(getSupportFragmentManager());
			return;
		}
		Toast.makeText(this, ret.getPatientName(), Toast.LENGTH_SHORT).show();
		try {
			if (MobiApplication.arrPermissionResidentMenu == null || MobiApplication.arrPermissionResidentMenu.size() == 0) {
				Toast.makeText(this, "cannot navigate to Night Check Screen", Toast.LENGTH_SHORT).show();
			} else {
				AppUtils.dismissProgressDialog(getSupportFragmentManager());
				MobiApplication.speak(ret.getPatientName());
				MobiApplication.nightCheckResident = ret;
				goNightCheckScreen();
			}
		} catch (Exception ex) {
			Log.d(TAG, ex.getMessage(), ex);
		}
	}

	void showNoRecordFound() {
		AppUtils.showInfoMessageDialog(getSupportFragmentManager(), "", "No records found.", "", "OK");
	}

	public void checkForAutoOfflineDataSync() {
		// One-shot: clears isAutoDataSync before opening the pending update dialog, so the dialog
		// opens once per request.
		if (MobiFragmentActivity.isAutoDataSync) {
			MobiFragmentActivity.isAutoDataSync = false;
			AppUtils.showOfflinePendingUpdateDialog(getSupportFragmentManager());
		}
	}

	private void refreshActionBar() {
		// Reloads selectedResident as method 4, by its reference number or an empty one when none
		// is selected. The first result replaces selectedResident and the header photo is redrawn
		// on the main thread; errors are ignored.
		String patientId = selectedResident != null ? selectedResident.getPatientReferenceNo() : "";

		WebService.doFindPatientRecord(4, new WebServiceInterface() {
			@Override
			public void onResponse(ResponseStatus responseStatus, SoapObject resultSoap, SoapPrimitive result, String soapResp, int METHOD_ID) {
				if (METHOD_ID == 4 && responseStatus != null && resultSoap != null) {
					new ParserGetPatientRecord(resultSoap, METHOD_ID, this, MobiFragmentActivity.this).execute();

				}


			}

			@Override
			public void onParse(int METHOD_ID, Response parsedResponse) {
				if (4 == METHOD_ID && parsedResponse !=null){
					final ResponseGetPatientRecord response = (ResponseGetPatientRecord)parsedResponse;
					ArrayList<PatientProfile> patientList = response.getListPatients();
					if (patientList != null && patientList.size() > 0) {
						selectedResident = patientList.get(0);

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								setActionBarResidentPhoto();
							}
						});

					}
				}
			}

			@Override
			public void onError(int METHOD_ID, MobiException mobiException) {

			}
		}, new RequestFindPatientRecord(MobiFragmentActivity.this, patientId, null, null, null, null), true);
	}


	private void showCustomMoreMenu(View anchorView) {
		// The popup gets the same visibility rules as the options menu, and its clicks go through
		// handleSelectedOption.
		PopupMenu popup = new PopupMenu(this, anchorView);
		popup.getMenuInflater().inflate(R.menu.custom_right_menu, popup.getMenu());
		processMenuItem(popup.getMenu());

		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				handleSelectedOption(item.getItemId());
				return true;
			}
		});

		popup.show();
	}




	//endregion

	//region ================= Left and Right Drawer ===========================

	void openLeftDrawer() {
		// Toggles the left drawer; screens without a drawer layout do nothing.
		FrameLayout leftDrawerLayout = findViewById(R.id.left_drawer);
		DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
		if (leftDrawerLayout != null && drawerLayout != null) {
			if (drawerLayout.isDrawerOpen(leftDrawerLayout)) {
				drawerLayout.closeDrawer(leftDrawerLayout);
			} else {
				drawerLayout.openDrawer(leftDrawerLayout);
			}
		}
	}


	void openRightDrawer() {


		// Toggles the right drawer in the same way.
		FrameLayout rightDrawerLayout = findViewById(R.id.right_drawer);
		DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
		if (rightDrawerLayout != null && drawerLayout != null) {
			if (drawerLayout.isDrawerOpen(rightDrawerLayout)) {
				drawerLayout.closeDrawer(rightDrawerLayout);
			} else {
				drawerLayout.openDrawer(rightDrawerLayout);
			}
		}

	}



    void bindRoleAndBranch( TextView userNameEditText, TextView rightTitleBranch, TextView rightTitleRole){

        // Fills the user name, branch and role once KtAccountUtils returns them. The first branch
        // and role show with '...' when there are more, and a tap lists them all; for example
        // branches North and South show 'Branch : North...'. The views are updated on the main
        // thread.
        KtAccountUtils.getUserBranchAndRole(MobiFragmentActivity.this, new KtAccountUtils.CallBackBranchAndRole() {
            @Override
            public void onSuccess(ArrayList<RespondGetUserBranchRole.Branch> branches, ArrayList<RespondGetUserBranchRole.Role> roles) {

                ResponseLoginUser userDetails = SharedPreferenceUtils.getUserDetails(MobiFragmentActivity.this);

                if(userDetails != null){
                    StringBuilder sb = new StringBuilder();
                    StringBuilder sbr = new StringBuilder();

                    String selectedBranch = "";
                    String selectedRole = "";


                    String  htmlRoles = "";
                    String htmlBranches = "";

                    CommonUtils.convertString(userDetails.getUserDisplayName());

                    for(RespondGetUserBranchRole.Branch br : branches){
                        if(Strings.isEmptyOrWhitespace(selectedBranch)) selectedBranch= br.getBranchName();
                        htmlBranches += "<li>"+br.getBranchName()+"</li>";
                    }
                    if(branches.size()>1) selectedBranch += "...";
                    sb.append(htmlBranches);

                    for(RespondGetUserBranchRole.Role role : roles){
                        if(Strings.isEmptyOrWhitespace( selectedRole)) selectedRole= role.getRoleName();
                        htmlRoles +="<li>"+role.getRoleName()+"</li>";
                    }

                    if(roles.size()>1) selectedRole += "...";

                    sbr.append(htmlRoles);
                    String finalSelectedBranch = selectedBranch;
                    String finalSelectedRole = selectedRole;
                    MobiFragmentActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            userNameEditText.setText( CommonUtils.convertString(userDetails.getUserDisplayName()));
                            userNameEditText.setOnClickListener(view -> {
                                KtCommonUtils.showInfoDialog(MobiFragmentActivity.this,"", CommonUtils.convertString(userDetails.getUserDisplayName()),null);
                            });
                            rightTitleBranch.setText("Branch : "+CommonUtils.convertString(finalSelectedBranch));
                            rightTitleBranch.setOnClickListener(v -> {
                                KtCommonUtils.showInfoDialog(MobiFragmentActivity.this,"Branch", CommonUtils.convertString(sb.toString()),null);
                            });
                            rightTitleRole.setText("Role : "+ CommonUtils.convertString(finalSelectedRole));
                            rightTitleRole.setOnClickListener(v -> {
                                KtCommonUtils.showInfoDialog(MobiFragmentActivity.this,"Role", CommonUtils.convertString(sbr.toString()),null);
                            });
                        }
                    });
                }
            }
        });
    }



    void bindRoomLayout(){
        // In single resident mode the room bar replaces row two and shows that resident's photo
        // and name. Leaving the room goes through the room lock dialog, whose static listener
        // leaves single mode. Otherwise the room bar is hidden.
        if(MobiApplication.isSingleResidentMode()){
            if(row2!=null) row2.setVisibility(View.GONE);
            if(roomLayout!=null){
                roomLayout.setVisibility(View.VISIBLE);
                if(!Strings.isEmptyOrWhitespace(MobiApplication.singleModePatientURL)) {
                    new EncyrptedImageLoadHelper().displayResizedImage(MobiApplication.singleModePatientURL,photo );
                }
                roomInfo.setText( " "+MobiApplication.singleModePatientNme+" 's room.");

                exitRoom.setOnClickListener(av->{
                    LockScreenDialogForRoom.listener = new LockScreenDialogForRoom.RoomListener() {
                        @Override
                        public void onEnterRoom() {

                        }

                        @Override
                        public void onExistRoom() {
                            MobiApplication.exitSingleMode(MobiFragmentActivity.this);
                        }
                    };
                    LockScreenDialogForRoom.getInstance(false,false).show(getSupportFragmentManager(),TAG);
                });

            }

        }
        else{
            if(row2!=null) row2.setVisibility(View.VISIBLE);
            if(roomLayout!=null){
                roomLayout.setVisibility(View.GONE);
            }
        }
    }

    void showNotificationPopupWindow(View view ){

        // Opens a focusable popup under the icon, half the screen width by 70% of its height; a
        // 1080 by 1920 screen gives 540 by 1344 pixels. Its two buttons load the alerts or the
        // to-do items for selectedResident into the popup.
        LayoutInflater layoutInflater = (LayoutInflater)getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        View popUPview = layoutInflater.inflate(R.layout.dialog_notification_popup_window, null);

        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.50);
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.70);

        PopupWindow popupWindow = new PopupWindow(
                popUPview,
                width,
                height,
                true
        );
        popupWindow.showAsDropDown(view);

        Button alerts = (Button)popUPview.findViewById(R.id.alert);
        Button todoList = (Button)popUPview.findViewById(R.id.todoList);
        LinearLayout dynamicLayoutNotification = (LinearLayout) popUPview.findViewById(R.id.dynamicLayoutNotification);
        View progress = (View)popUPview.findViewById(R.id.progress);
        dynamicLayoutNotification.removeAllViews();

        alerts.setOnClickListener(av->{
            progress.setVisibility(View.VISIBLE);
            loadAlertData(MobiFragmentActivity.selectedResident, dynamicLayoutNotification, progress );
        });

        todoList.setOnClickListener(av->{
            progress.setVisibility(View.VISIBLE);
            loadToDoListData(MobiFragmentActivity.selectedResident, dynamicLayoutNotification, progress );
        });

    }

    @Deprecated
    private void DisplayAppWarning(View view){
    }

    public void loadAlertData(PatientProfile residentProfile, LinearLayout dynamicLayoutNotification, View progress) {
        // Loads today's alerts, 00:00 to 23:59 on page 1, as method 392, with an empty reference
        // when no resident is given. The progress hides on reply, a destroyed activity ignores the
        // reply, and successful results are bound and cached.
        final SDMAlerts.SDMAlertsGet requestTemplate = new SDMAlerts.SDMAlertsGet(this.getApplicationContext());

        if (residentProfile != null) {
            requestTemplate.residentRefNo = CommonFunctions.convertToString(residentProfile.getPatientReferenceNo());

        } else {
            requestTemplate.residentRefNo = "";
        }
        requestTemplate.currentPage = 1;

        Calendar calendarStart = Calendar.getInstance();
        Calendar calendarEnd = Calendar.getInstance();
        calendarStart.set(Calendar.HOUR_OF_DAY, 0);
        calendarStart.set(Calendar.MINUTE, 0);
        calendarEnd.set(Calendar.HOUR_OF_DAY, 23);
        calendarEnd.set(Calendar.MINUTE, 59);

        requestTemplate.startDate = CommonUtils.convertClienttoServer(calendarStart);
        requestTemplate.endDate = CommonUtils.convertClienttoServer(calendarEnd);

        JSONWebService.doGetAlertList(392, new JSONWebServiceInterface() {
            @Override
            public void onJSONResponse(com.garvotia.hopes.cura.model.json.response.ResponseStatus status, String jsonString, int requestType) {

                if (MobiFragmentActivity.this.isDestroyed()) return;
                progress.setVisibility(View.GONE);

                if (status != null && status.isSuccess()) {
                    if (requestType == 392) {
                        SDMAlerts.SDMAlertsGet.ParserGetTemplate parserGoTemplate = new Gson().fromJson(jsonString, SDMAlerts.SDMAlertsGet.ParserGetTemplate.class);
                        if (jsonString != null && parserGoTemplate.Result != null) {
                            ArrayList<SDMAlerts.DataContractAlertList> alertTempArrayList = parserGoTemplate.Result;
                            if (alertTempArrayList != null && alertTempArrayList.size() > 0) {
                                bindAlertData(alertTempArrayList, dynamicLayoutNotification);
                            }
                            WebServiceCacheSaveHelper.save_JSON(status, jsonString, requestType, residentProfile, "0", false);
                        }
                    }
                }

            }

            @Override
            public void onJSONError(com.garvotia.hopes.cura.model.json.response.ResponseStatus status, int requestType, MobiException ex) {
                progress.setVisibility(View.GONE);
            }

            @Override
            public void onJSONParse(int requestType, Response newResponse) {

            }
        }, requestTemplate, false);
    }

    void bindAlertData(ArrayList<SDMAlerts.DataContractAlertList> alertTempArrayList, LinearLayout dynamicLayoutNotification){
    }

    void bindToDoListData(ArrayList<SDMAlerts.DataContractAlertList> alertTempArrayList, LinearLayout dynamicLayoutNotification){
    }

    public void loadToDoListData(PatientProfile residentProfile, LinearLayout dynamicLayoutNotification, View progress) {
        // Builds the same day range, then loads today's task list for the resident as method 12.
        // The raw reply is cached while the parser runs.
        final SDMAlerts.SDMAlertsGet requestTemplate = new SDMAlerts.SDMAlertsGet(this.getApplicationContext());
        if (residentProfile != null) {
            requestTemplate.residentRefNo = CommonFunctions.convertToString(residentProfile.getPatientReferenceNo());
        } else {
            requestTemplate.residentRefNo = "";
        }

        Calendar calendarStart = Calendar.getInstance();
        Calendar calendarEnd = Calendar.getInstance();
        calendarStart.set(Calendar.HOUR_OF_DAY, 0);
        calendarStart.set(Calendar.MINUTE, 0);
        calendarEnd.set(Calendar.HOUR_OF_DAY, 23);
        calendarEnd.set(Calendar.MINUTE, 59);

        requestTemplate.startDate = CommonUtils.convertClienttoServer(calendarStart);
        requestTemplate.endDate = CommonUtils.convertClienttoServer(calendarEnd);

        // This dereferences residentProfile, so a to-do load needs a selected resident, unlike the
        // alert load, which accepts null. Without one, the progress is hidden and nothing loads.
        if (residentProfile == null) {
            progress.setVisibility(View.GONE);
            return;
        }
        final RequestGetTaskListRecord requestTask = new RequestGetTaskListRecord(this, residentProfile.getPatientReferenceNo(), CommonUtils.getCurrentDate(1), "Y", "N", "N", "N", "N", "Y", "", "", 0, "L");
        WebService.doGetTaskListRecord(12, new WebServiceInterface() {
            @Override
            public void onResponse(ResponseStatus status, SoapObject soapResult, SoapPrimitive soapPrimitive, String response, int requestType) {
                if (requestType == 12 && status != null && soapResult != null) {
                    ParserGetTaskListRecord parser = new ParserGetTaskListRecord(soapResult, requestType, this, MobiFragmentActivity.this.getApplicationContext());
                    parser.execute(new Void[0]);
                    WebServiceCacheSaveHelper.save_SOAP(requestType, status, response, residentProfile, "", true);
                }
            }

            @Override
            public void onParse(int requestType, Response newResponse) {
                if (12 == requestType && newResponse != null) {
                    ResponseGetTaskListRecord resp = (ResponseGetTaskListRecord) newResponse;
                }

            }

            @Override
            public void onError(int requestType, MobiException ex) {
            }
        }, requestTask, true);
    }

    void loadRoomNumberSortButton(){

    }

    @Deprecated
    public static void showPatientName(boolean isShow) {
    }

    @Override
    public void onParse(int requestType, Response newResponse) {

    }

    @Override
    public void onNegativeAction(String positiveActionKey) {

    }

    void onClickLoginMenu(){
        // Picks the server to log in to: the one marked default (flag 1), else the first stored,
        // else the plain login dialog. It marks that server as logged in, binds its URL, then asks
        // whether SSO is needed. SSO success stores the user and restarts HomeActivity, SSO
        // failure shows the error, and no SSO or a check error falls back to the login dialog.
        ServerManagerSQLiteHelper sqLiteHelper = new ServerManagerSQLiteHelper(MobiFragmentActivity.this);
        ArrayList<ServerConfigEntity> severList = sqLiteHelper.fetchServerList();
        ServerConfigEntity theEntity = null;
        if(severList !=null){
            for( ServerConfigEntity entity : severList){
                if(entity.getIsDefaultServer()==1){
                    theEntity = entity;
                    break;
                }
            }
        }

        if(theEntity == null){
            if(severList !=null && severList.size()>0){
                theEntity = severList.get(0);
            }
        }

        if(theEntity == null){
            AppUtils.showLoginDialogFragment(getSupportFragmentManager(), 1);
            return;
        }

        sqLiteHelper.updateLoggedInServer(theEntity.getServerID());
        Request.bindLoginServerURLFromDB();

        SSOLoginHelper.checkSSOFeature(MobiFragmentActivity.this, new SSOLoginHelper.CheckSSOCallBack() {
            @Override
            public void onFinished(boolean isRequiredSSOLogin, String ssoBaseUrl, String ssoClientId, String ssoTenant, String ssoScope) {
                if (isRequiredSSOLogin) {
                    DynamicSSOLoginHelper ssoLogin = new DynamicSSOLoginHelper();
                    ssoLogin.start(MobiFragmentActivity.this, ssoBaseUrl, ssoClientId, ssoTenant, ssoScope, new DynamicSSOLoginHelper.DynamicSSOCallBack() {
                        @Override
                        public void onFinished(boolean isSuccess, String userName, String errorText) {
                            if (isSuccess) {
                                MobiApplication.isRequiredSSOLogin = true;
                                MobiApplication.isSSOEnabled = true;
                                MobiApplication.ssoEmail = userName;
                                SharedPreferenceUtils.setLastLoginUserName(MobiFragmentActivity.this, userName);
                                MobiApplication.loginUserName = userName;
                                Intent i = new Intent(context, HomeActivity.class);
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                context.startActivity(i);
                                ((Activity) context).overridePendingTransition(0, 0);
                            } else {
                                KtCommonUtils.showConfirmDialogSingle(MobiFragmentActivity.this, "Login Failed!", errorText, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                    }
                                });
                            }

                        }
                    });
                } else {
                    AppUtils.showLoginDialogFragment(getSupportFragmentManager(), 1);
                }
            }

            @Override
            public void onError(String error) {
                AppUtils.showLoginDialogFragment(getSupportFragmentManager(), 1);
            }
        });
    }

    public class MyReceiverCheckOutNightCheck extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // Night check trigger. Without a tag it reopens the stored night check resident. With
            // a tag it starts the lookup chain when navigation is allowed; otherwise, in
            // login-location mode, it hands the tag to the resident grid and allows navigation for
            // the next scan.
            Log.d(TAG,"MyReceiverCheckOutNightCheck onReceive() PARAM_ACS_CARD_STATUS_RFID");
            rfid = null;
            if(intent!=null){
                rfid = intent.getStringExtra("PARAM_ACS_CARD_STATUS_RFID");
            }

            if(Strings.isEmptyOrWhitespace(rfid)){
                goNightCheckScreen();
            }
            else{
                if(MobiApplication.canNaviateToNighCheck){
                    callWebServices(true);
                }
                else{
                    if(MobiApplication.isAccessResidentByLoginLocationWithRFID){
                        if(MobiFragmentActivity.this.getSupportFragmentManager()!=null && MobiFragmentActivity.this.getSupportFragmentManager().getFragments()!=null){
                            for(Fragment theFragment : MobiFragmentActivity.this.getSupportFragmentManager().getFragments()){
                                if(theFragment instanceof PatientGridFragment){
                                    ((PatientGridFragment)theFragment).displayResidentRecordByRFID(rfid);
                                }
                            }
                        }
                        MobiApplication.canNaviateToNighCheck = true;
                    }
                }
            }
        }
    }

    /*
     * Handles broadcasts from the Bluetooth card reader and the RFID lookups they trigger.
     */
    public class ACSBluetoothReaderReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Events are ignored while the activity is finishing.
            if (isFinishing()){
                return;
            }
            // A scan while logged out replaces the previous 'Please Log in' toast instead of
            // adding another.
            boolean isUserLoggedIn = AppUtils.isUserLoggedIn(context);
            if (isUserLoggedIn == false) {
                if (toast != null) {
                    try {
                        toast.cancel();
                    } catch (Exception e) {
                    }
                }
                toast = Toast.makeText(MobiFragmentActivity.this, "Please Log in", Toast.LENGTH_SHORT);
                toast.show();
                return;
            }
            if (intent == null) return;

            // Reader events are ignored while a scanner dialog is showing.
            if (MobiApplication.isScannerDialogShown) {
                return;
            }

            // Status extras are checked in order and only the first true one is handled; most of
            // them only log.
            if (intent.getBooleanExtra("PARAM_ACS_BLUETOOTH_START_SCAN", false)) {
                Log.d(TAG, "PARAM_ACS_BLUETOOTH_START_SCAN");
            } else if (intent.getBooleanExtra("PARAM_ACS_BLUETOOTH_READER_FOUND", false)) {
                Log.d(TAG, "PARAM_ACS_BLUETOOTH_READER_FOUND");
            } else if (intent.getBooleanExtra("PARAM_ACS_START_BLUETOOTH_CONNECTING", false)) {
                Log.d(TAG, "PARAM_ACS_START_BLUETOOTH_CONNECTING");
            } else if (intent.getBooleanExtra("PARAM_ACS_BLUETOOTH_CONNECTED", false)) {
                Log.d(TAG, "PARAM_ACS_BLUETOOTH_CONNECTED");
            } else if (intent.getBooleanExtra("PARAM_ACS_DETECTING_READER", false)) {
                Log.d(TAG, "PARAM_ACS_DETECTING_READER");
            } else if (intent.getBooleanExtra("PARAM_ACS1255UJ1_READER_DETECTED", false)) {
                Log.d(TAG, "PARAM_ACS1255UJ1_READER_DETECTED");
            } else if (intent.getBooleanExtra("PARAM_ACS_AUTHENTICATING_READER", false)) {
                Log.d(TAG, "PARAM_ACS_AUTHENTICATING_READER");
            } else if (intent.getBooleanExtra("PARAM_ACS_AUTHENTICATING_SUCCESS", false)) {
                Log.d(TAG, "PARAM_ACS_AUTHENTICATING_SUCCESS");
            } else if (intent.getBooleanExtra("PARAM_ACS_NFC_READER_READY", false)) {
                Log.d(TAG, "PARAM_ACS_NFC_READER_READY");
                // Reader ready: the same dialog guards as the USB permission path.
                if (MobiApplication.isInitialSettingDialogShowing == false
                        && MobiApplication.isRFIDReadyDialogShown == false
                        && MobiApplication.isLockScreenDialogShown == false && !isFinishing()) {
                    try {
                        RFIDReadyDialog.getInstance().show(getSupportFragmentManager(), RFIDReadyDialog.TAG);
                        MobiApplication.isRFIDReadyDialogShown = true;
                    } catch (Exception e) {
                        MobiApplication.isRFIDReadyDialogShown = false;
                        Log.d(TAG, e.getMessage(), e);
                    }
                }
            } else if (intent.getBooleanExtra("PARAM_ACS_CARD_STATUS_PRESENT", false)) {
                Log.d(TAG, "PARAM_ACS_CARD_STATUS_PRESENT");
            } else if (intent.getBooleanExtra("PARAM_ACS_CARD_STATUS_ABSENT", false)) {
                Log.d(TAG, "PARAM_ACS_CARD_STATUS_ABSENT");
            } else if (intent.getBooleanExtra("PARAM_ACS_CARD_STATUS_POWER_SAVING_MODE", false)) {
                Log.d(TAG, "PARAM_ACS_CARD_STATUS_POWER_SAVING_MODE");
            } else if (intent.getBooleanExtra("PARAM_ACS_CARD_STATUS_UNKNOWN", false)) {
                Log.d(TAG, "PARAM_ACS_CARD_STATUS_UNKNOWN");
            } else if (intent.getBooleanExtra("PARAM_ACS_CARD_STATUS_POWERED", false)) {
                Log.d(TAG, "PARAM_ACS_CARD_STATUS_POWERED");
            } else if (intent.getBooleanExtra("PARAM_ACS_CARD_STATUS_READING_FAIL", false)) {
                Log.d(TAG, "PARAM_ACS_CARD_STATUS_READING_FAIL");
                Toast.makeText(MobiFragmentActivity.this, "Try again", Toast.LENGTH_SHORT).show();
            } else if (intent.getStringExtra("PARAM_ACS_CARD_STATUS_RFID") != null) {
                Log.d(TAG, "ACSBluetoothReaderReceiver PARAM_ACS_CARD_STATUS_RFID canNaviateToNighCheck ? " + MobiApplication.canNaviateToNighCheck);
                if (!DataHelperDeviceRegistration.isDeviceActivated()) {
                    Log.d(TAG, "PARAM_ACS_CARD_STATUS_RFID device is not activated!!!");
                    return;
                }
                rfid = null;
                if (intent != null) {
                    rfid = intent.getStringExtra("PARAM_ACS_CARD_STATUS_RFID");
                }
                if (Strings.isEmptyOrWhitespace(rfid) == false) {
                    // With navigation allowed and outside login-location mode, the lookup always
                    // starts. In login-location mode, a grid showing exactly one resident must
                    // carry this tag, otherwise 'No records found' shows; a grid with any other
                    // count starts the lookup.
                    if (MobiApplication.canNaviateToNighCheck) {
                        boolean isFound = false;
                        if (MobiApplication.isAccessResidentByLoginLocationWithRFID) {
                            if (getSupportFragmentManager() != null && getSupportFragmentManager().getFragments() != null) {
                                for (Fragment f : getSupportFragmentManager().getFragments()) {
                                    if (f instanceof PatientGridFragment) {
                                        PatientGridFragment patientGridFragment = (PatientGridFragment) f;
                                        if (patientGridFragment.gvPatients != null && patientGridFragment.gvPatients.getAdapter() != null && patientGridFragment.gvPatients.getAdapter().getCount() == 1) {
                                            String rfidFromListItem = ((PatientProfile) patientGridFragment.gvPatients.getAdapter().getItem(0)).getRFID();
                                            if (rfidFromListItem.equalsIgnoreCase(rfid)) {
                                                isFound = true;
                                                callWebServices(true);
                                            } else {
                                                isFound = false;
                                                showNoRecordFound();
                                            }
                                        } else {
                                            // The lookup has started on this path, so isFound is
                                            // set and the fallback block below is skipped.
                                            isFound = true;
                                            callWebServices(true);
                                        }
                                        break;
                                    }
                                }
                            }
                            // When isFound stays false, because no grid was found or the single
                            // resident shown has another tag, the lookup still starts if a
                            // resident is selected and no progress report list is visible. With no
                            // selected resident, 'No records found' shows.
                            if (isFound == false) {
                                if (MobiApplication.theSelectedResident != null) {
                                    boolean isProgressReportFormShowing = false;
                                    if (getSupportFragmentManager() != null && getSupportFragmentManager().getFragments() != null) {
                                        for (Fragment f3 : getSupportFragmentManager().getFragments()) {
                                            if (f3 instanceof ProgressReportListFragment) {
                                                isProgressReportFormShowing = f3.isVisible();
                                                break;
                                            }
                                        }
                                    }
                                    if (isProgressReportFormShowing == false) {
                                        callWebServices(true);
                                    }
                                } else {
                                    showNoRecordFound();
                                }
                            }
                        } else {
                            callWebServices(true);
                        }
                    } else {
                        // Navigation off and not in login-location mode: the tag fills the RFID
                        // field of an open ResidentBioDataEditDialog.
                        if (MobiApplication.isAccessResidentByLoginLocationWithRFID == false) {
                            Intent rfidResponse = new Intent();
                            rfidResponse.putExtra("rfid", rfid);

                            Toast.makeText(MobiFragmentActivity.this, "Success", Toast.LENGTH_SHORT).show();
                            for (final Fragment frag : getSupportFragmentManager().getFragments()) {
                                if (frag instanceof ResidentBioDataEditDialog) {
                                    final String finalRfid = rfid;
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ResidentBioDataEditDialog residentBioDataEditDialog = (ResidentBioDataEditDialog) frag;
                                            residentBioDataEditDialog.rfid.setText(finalRfid);
                                            residentBioDataEditDialog.rfid.invalidate();
                                        }
                                    });
                                    break;
                                }
                            }
                        } else {
                            // In login-location mode the tag goes to every resident grid, then
                            // navigation is allowed again for the next scan.
                            if (getSupportFragmentManager() != null && getSupportFragmentManager().getFragments() != null) {
                                for (Fragment f : getSupportFragmentManager().getFragments()) {
                                    if (f instanceof PatientGridFragment) {
                                        ((PatientGridFragment) f).displayResidentRecordByRFID(rfid);
                                     }
                                }
                            }
                            MobiApplication.canNaviateToNighCheck = true;
                        }
                    }
                }
            }
        }
    }

    /*
     * Handles broadcasts from the USB card reader and the RFID lookups they trigger.
     * Only one USB scan is processed at a time, guarded by MobiApplication.rfidUSBLoading.
     */
    public class AcsUSBReaderReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isUserLoggedIn = AppUtils.isUserLoggedIn(context);
            if (isUserLoggedIn == false) {
                if (toast != null) {
                    try {
                        toast.cancel();
                    } catch (Exception e) {
                    }
                }
                toast = Toast.makeText(MobiFragmentActivity.this, "Please Log in", Toast.LENGTH_SHORT);
                toast.show();
                return;
            }
            if (intent == null) return;

            if (intent.getBooleanExtra("PARAM_ACS_USB_REQUEST_PERMISSION", false)) {
                // The service asks for USB permission. A PendingIntent to the action mReceiver
                // listens for is built, mutable on Android M and later so the system can add the
                // device and grant extras, and the request runs on the main thread.
                Log.d(TAG, "PARAM_ACS_USB_REQUEST_PERMISSION usb running ? " + MobiApplication.isACSUSBServiceRunning);
                Intent rintent = new Intent("com.garvotia.cura.common.rfidusb.receiver.USB_PERMISSION");
                rintent.setPackage(getPackageName());
                PendingIntent permissionIntent = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    permissionIntent =
                            PendingIntent.getBroadcast(MobiFragmentActivity.this, 0,
                                    rintent, PendingIntent.FLAG_MUTABLE);
                } else {
                    permissionIntent =
                            PendingIntent.getBroadcast(MobiFragmentActivity.this, 0, rintent, PendingIntent.FLAG_UPDATE_CURRENT);
                }

                if (usbManager == null) {
                    usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
                }
                final PendingIntent permissionIntentFinal = permissionIntent;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                        if(device != null){
                            usbManager.requestPermission(device, permissionIntentFinal);
                        }
                    }
                });

            } else if (intent.getBooleanExtra("PARAM_ACS_BLUETOOTH_READER_FOUND", false)) {
                Log.d(TAG, "PARAM_ACS_BLUETOOTH_READER_FOUND");
            } else if (intent.getBooleanExtra("PARAM_ACS_START_BLUETOOTH_CONNECTING", false)) {
                Log.d(TAG, "PARAM_ACS_START_BLUETOOTH_CONNECTING");
            } else if (intent.getBooleanExtra("PARAM_ACS_BLUETOOTH_CONNECTED", false)) {
                Log.d(TAG, "PARAM_ACS_BLUETOOTH_CONNECTED");
            } else if (intent.getBooleanExtra("PARAM_ACS_DETECTING_READER", false)) {
                Log.d(TAG, "PARAM_ACS_DETECTING_READER");
            } else if (intent.getBooleanExtra("PARAM_ACS1255UJ1_READER_DETECTED", false)) {
                Log.d(TAG, "PARAM_ACS1255UJ1_READER_DETECTED");
            } else if (intent.getBooleanExtra("PARAM_ACS_AUTHENTICATING_READER", false)) {
                Log.d(TAG, "PARAM_ACS_AUTHENTICATING_READER");
            } else if (intent.getBooleanExtra("PARAM_ACS_AUTHENTICATING_SUCCESS", false)) {
                Log.d(TAG, "PARAM_ACS_AUTHENTICATING_SUCCESS");
            } else if (intent.getBooleanExtra("PARAM_ACS_NFC_READER_READY", false)) {
                Log.d(TAG, "PARAM_ACS_USB_READER_READY");
                if (MobiApplication.isInitialSettingDialogShowing == false
                        && MobiApplication.isRFIDReadyDialogShown == false
                        && MobiApplication.isLockScreenDialogShown == false && !isFinishing()) {
                    try {
                        RFIDReadyDialog.getInstance().show(getSupportFragmentManager(), RFIDReadyDialog.TAG);
                        MobiApplication.isRFIDReadyDialogShown = true;

                    } catch (Exception e) {
                        MobiApplication.isRFIDReadyDialogShown = false;
                        Log.d(TAG, e.getMessage(), e);
                    }
                }
            } else if (intent.getBooleanExtra("PARAM_ACS_CARD_STATUS_PRESENT", false)) {
                Log.d(TAG, "PARAM_ACS_CARD_STATUS_PRESENT");
            } else if (intent.getBooleanExtra("PARAM_ACS_CARD_STATUS_ABSENT", false)) {
                Log.d(TAG, "PARAM_ACS_CARD_STATUS_ABSENT");
            } else if (intent.getBooleanExtra("PARAM_ACS_CARD_STATUS_POWER_SAVING_MODE", false)) {
                Log.d(TAG, "PARAM_ACS_CARD_STATUS_POWER_SAVING_MODE");
            } else if (intent.getBooleanExtra("PARAM_ACS_CARD_STATUS_UNKNOWN", false)) {
                Log.d(TAG, "PARAM_ACS_CARD_STATUS_UNKNOWN");
            } else if (intent.getBooleanExtra("PARAM_ACS_CARD_STATUS_POWERED", false)) {
                Log.d(TAG, "PARAM_ACS_CARD_STATUS_POWERED");
            } else if (intent.getBooleanExtra("PARAM_ACS_CARD_STATUS_READING_FAIL", false)) {
                Log.d(TAG, "PARAM_ACS_CARD_STATUS_READING_FAIL");
                Toast.makeText(MobiFragmentActivity.this, "Try again", Toast.LENGTH_SHORT).show();
            } else if (intent.getStringExtra("PARAM_ACS_CARD_STATUS_RFID") != null) {
                Log.d(TAG, "AcsUSBReaderReceiver PARAM_ACS_CARD_STATUS_RFID canNaviateToNighCheck ? " + MobiApplication.canNaviateToNighCheck + " rfidUSBLoading ? " + MobiApplication.rfidUSBLoading);
                // Only one USB tag is handled at a time: a scan that arrives while rfidUSBLoading
                // is true is dropped. The flag is cleared when the lookup callbacks finish or on
                // the paths below that end the scan.
                if (MobiApplication.rfidUSBLoading) return;
                MobiApplication.rfidUSBLoading = true;
                rfid = null;
                if (intent != null) {
                    rfid = intent.getStringExtra("PARAM_ACS_CARD_STATUS_RFID");
                }
                if (Strings.isEmptyOrWhitespace(rfid) == false) {
                    // Same decisions as the Bluetooth receiver, with rfidUSBLoading cleared on the
                    // paths that end the scan.
                    if (MobiApplication.canNaviateToNighCheck) {
                        boolean isFound = false;
                        if (MobiApplication.isAccessResidentByLoginLocationWithRFID) {
                            if (getSupportFragmentManager() != null && getSupportFragmentManager().getFragments() != null) {
                                for (Fragment f : getSupportFragmentManager().getFragments()) {
                                    if (f instanceof PatientGridFragment) {
                                        PatientGridFragment patientGridFragment = (PatientGridFragment) f;
                                        if (patientGridFragment.gvPatients != null && patientGridFragment.gvPatients.getAdapter() != null && patientGridFragment.gvPatients.getAdapter().getCount() == 1) {
                                            String rfidFromListItem = ((PatientProfile) patientGridFragment.gvPatients.getAdapter().getItem(0)).getRFID();
                                            if (rfidFromListItem.equalsIgnoreCase(rfid)) {
                                                isFound = true;
                                                callWebServices(true);
                                            } else {
                                                isFound = false;
                                                showNoRecordFound();
                                            }
                                        } else {
                                            isFound = true;
                                            callWebServices(true);
                                        }
                                        break;
                                    }
                                }
                            }
                            if (isFound == false) {
                                if (MobiApplication.theSelectedResident != null) {
                                    boolean isProgressReportFormShowing = false;
                                    if (getSupportFragmentManager() != null && getSupportFragmentManager().getFragments() != null) {
                                        for (Fragment f3 : getSupportFragmentManager().getFragments()) {
                                            if (f3 instanceof ProgressReportListFragment) {
                                                isProgressReportFormShowing = f3.isVisible();
                                                break;
                                            }
                                        }
                                    }
                                    if (isProgressReportFormShowing == false) {
                                        callWebServices(true);
                                    }else{
                                        // A visible progress report list means no lookup starts,
                                        // so the scan ends here.
                                        MobiApplication.rfidUSBLoading = false;
                                    }
                                } else {
                                    MobiApplication.rfidUSBLoading = false;
                                    showNoRecordFound();
                                }
                            }else{
                                // isFound true here means the grid path above has already called
                                // callWebServices.
                                MobiApplication.rfidUSBLoading = false;
                            }
                        } else {
                            callWebServices(true);
                        }
                    } else {
                        if (MobiApplication.isAccessResidentByLoginLocationWithRFID == false) {
                            Intent rfidResponse = new Intent();
                            rfidResponse.putExtra("rfid", rfid);

                            Toast.makeText(MobiFragmentActivity.this, "Success", Toast.LENGTH_SHORT).show();
                            for(final Fragment frag : getSupportFragmentManager().getFragments()) {
                                if (frag instanceof ResidentBioDataEditDialog) {
                                    final String finalRfid = rfid;
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ResidentBioDataEditDialog residentBioDataEditDialog = (ResidentBioDataEditDialog) frag;
                                            residentBioDataEditDialog.rfid.setText(finalRfid);
                                            residentBioDataEditDialog.rfid.invalidate();
                                        }
                                    });
                                    break;
                                }
                            }
                            // Filling the edit dialog ends this scan.
                            MobiApplication.rfidUSBLoading = false;
                        } else {
                            if (getSupportFragmentManager() != null && getSupportFragmentManager().getFragments() != null) {
                                for (Fragment f : getSupportFragmentManager().getFragments()) {
                                    if (f instanceof PatientGridFragment) {
                                        ((PatientGridFragment) f).displayResidentRecordByRFID(rfid);
                                    }
                                }
                            }
                            // Handing the tag to the grid ends this scan.
                            MobiApplication.rfidUSBLoading = false;
                        }
                    }
                }else{
                    // A blank tag ends the scan at once.
                    MobiApplication.rfidUSBLoading = false;
                }
            }
        }
    }

}
