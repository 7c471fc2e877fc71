package com.garvotia.hopes.cura.view.transport;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.SpinnerTextValueImageData;
import com.garvotia.cura.common.view.MultiSpinner;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Screen for creating or rescheduling a resident transport request, including an optional
 * recurrence pattern; it receives web service results and multi-select spinner choices through the
 * interfaces it implements.
 */
public class TransportCreateFragment extends MobiFragment implements WebServiceInterface, MultiSpinner.MultiSpinnerListener {
	/**
	 * Receivers compare against this string value, not the field name, so the value must stay as
	 * it is even though its prefix differs from the class name.
	 */
	public static String ACTIION_PAGE_CHANGE_DASHBOARD = "REPAIRMAINTENANCE_CREATE_ACTION_PAGE_CHANGE_DASHBOARD"; 
	public static final String TAG = "TransportCreateFragment";
	/**
	 * Each action key tells the shared picker callback which field the chosen date or time belongs
	 * to.
	 */
	public static final String ACTION_CHOOSE_APPOINTMENTTIME = "ACTION_CHOOSE_APPOINTMENTTIME";
	public static final String ACTION_CHOOSE_PICKUPTIME = "ACTION_CHOOSE_PICKUPTIME";
	public static final String ACTION_CHOOSE_RETURNTIME = "ACTION_CHOOSE_RETURNTIME";
	public static final String ACTION_CHOOSE_RECURRENCESTARTDATE = "ACTION_CHOOSE_RECURRENCESTARTDATE";
	public static final String ACTION_CHOOSE_RECURRENCEENDDATE = "ACTION_CHOOSE_RECURRENCEENDDATE";
	
	Button btnAddToDashBoard, btnSave, btnUpdate, btnClear, btnCancel;
	ImageView imgAppointmentTime, imgPickupTime, imgReturnTime;
	TextView txtAppointmentTime, txtPickupTime, txtReturnTime;
	TextView txtViewCapacity;
	
	private ImageView imgRecurrenceRangeStartDate, imgRecurrenceRangeEndDate;
	private TextView txtRecurrenceRangeStartDate, txtRecurrenceRangeEndDate;

	CheckBox chkRepeats;
	CheckBox chkRepeatSunday, chkRepeatMonday, chkRepeatTuesday, chkRepeatWednesday, chkRepeatThursday, chkRepeatFriday, chkRepeatSaturday;
	CheckBox chkHourlyRepeatSunday, chkHourlyRepeatMonday, chkHourlyRepeatTuesday, chkHourlyRepeatWednesday, chkHourlyRepeatThursday, chkHourlyRepeatFriday, chkHourlyRepeatSaturday;

	private CheckBox chkRecurringExcldueOptionForPublicHoliday, chkRecurringExcldueOptionForSaturday, chkRecurringExcldueOptionForSunday, chkRecurringExcldueOptionForMonday, chkRecurringExcldueOptionForTuesday, chkRecurringExcldueOptionForWednesday, chkRecurringExcldueOptionForThursday, chkRecurringExcldueOptionForFriday;
	private EditText edtRecurringExcldueOptionDaysForPublicHoliday, edtRecurringExcldueOptionDaysForSaturday, edtRecurringExcldueOptionDaysForSunday, edtRecurringExcldueOptionDaysForMonday, edtRecurringExcldueOptionDaysForTuesday, edtRecurringExcldueOptionDaysForWednesday, edtRecurringExcldueOptionDaysForThursday, edtRecurringExcldueOptionDaysForFriday;
	private Spinner spinRecurringExcldueOptionForPublicHoliday, spinRecurringExcldueOptionForSaturday, spinRecurringExcldueOptionForSunday, spinRecurringExcldueOptionForMonday, spinRecurringExcldueOptionForTuesday, spinRecurringExcldueOptionForWednesday, spinRecurringExcldueOptionForThursday, spinRecurringExcldueOptionForFriday;

	EditText edtAdditionalRemarks, edtDestinationLocation, edtDestinationPostalCode, edtOtherPersonDetails;
	EditText edtPickupLocation, edtPickupLocationPostalCode, edtPickupPhoneNumber;
	EditText edtReturnDestination, edtReturnDestinationPostalCode, edtReturnPickupLocation, edtReturnPickupPostalCode;
	EditText edtVehicleReferenceNo;
	EditText edtRecurrenceRangeEndAfterOccurance;
	EditText edtRecursiveDailyModeNoofDay, edtRecursiveHourlyModeNoofDay, edtRecursiveWeeklyModeNoofWeeks;
	EditText edtRecursiveMontlyModeOption1NoofDate, edtRecursiveMontlyModeOption1NoofMonth, edtRecursiveMontlyModeOption2NoofMonth;
	EditText edtYearlyModeEveryDateNumber, edtYearlyModeEveryYear;

	ViewGroup lltReccurrence, lltRecurrenceModeDaily, lltRecurrenceModeHourly, lltRecurrenceModeWeekly, lltrecurrenceModeMonthly, lltRecurrenceModeYearly;
	ViewGroup lltRecurrenceRange, lltRecurrenceScheduleTime, lltRecursivePlaceHolder;
	ViewGroup lltRecurringExcludePublicHolidayDaysHolder, lltRecurringExcludeSaturdayDaysHolder, lltRecurringExcludeSundayDaysHolder, lltRecurringExcludeMondayDaysHolder, lltRecurringExcludeTuesdayDaysHolder, lltRecurringExcludeWednesdayDaysHolder, lltRecurringExcludeThursdayDaysHolder, lltRecurringExcludeFridayDaysHolder;
	ViewGroup lltResidentDetail, lltReturnTime, lltReturnnLocation, lltStartDate;

	MultiSpinner mspinEquipment;

	RadioButton rbnEquipmentRequiredYes, rbnEquipmentRequiredNo;
	RadioButton rbnEscortRequiredYes, rbnEscortRequiredNo;
	RadioButton rbnTripTypeOneWay, rbnTripTypeTwoWay;
	RadioButton rbnRecurrencePatternHourly, rbnRecurrencePatternDaily, rbnRecurrencePatternWeekly, rbnRecurrencePatternMontly, rbnRecurrencePatternYearly;
	RadioButton rdbRecurrenceDailyEveryDay, rdbRecursiveDailyModeEveryWeekDay;
	RadioButton rdbRecurrenceMontlyDate, rdbRecurrenceMontlyParticularDayName;
	RadioButton rdbRecurrenceYearlyDate, rdbRecurrenceYearlyParticularDayName;
	RadioButton rdbRecurrenceRangeNoEnd, rdbRecurrenceRangeEndAfter, rdbRecurrenceRangeEndBy;

	Calendar selectedAppointmentTime, selectedPickupTime, selectedReturnTime;
	Calendar selectedRecurrenceStartDate, selectedRecurrenceEndDate;

	Spinner spinBookingType, spinDestinationLocation, spinEscortCareGiver, spinHourlyRepeatType, spinModeOfTransport, spinPickupLocation, spinPriority;
	Spinner spinResident, spinReturnDestination, spinReturnPickupLocation;
	Spinner spinRecursiveMontlyModeOption2DayName, spinRecursiveMontlyModeOption2Every;
	Spinner spinRecursiveYearlyModeOption2MonthName, spinRecursiveYearlyModeOption3DayName, spinRecursiveYearlyModeOption3Every, spinRecursiveYearlyModeOption3MonthName;
	
	private Context mcontext;

	/**
	 * Chooses whether the form creates a new request or reschedules selectedTransportRequest.
	 */
	public enum TransportEntryMode{
		TransportMODECREATE,
		TransportMODERESCHEDULE
	};

	public TransportEntryMode activeScreenMode;
	public TransportRequest selectedTransportRequest;
	
	boolean isRecurringExcldueOptionForPublicHolidaySelected = false;
	boolean isRecurringExcldueOptionForSaturdaySelected = false;
	boolean isRecurringExcldueOptionForSundaySelected = false;
	boolean isRecurringExcldueOptionForMondaySelected = false;
	boolean isRecurringExcldueOptionForTuesdaySelected = false;
	boolean isRecurringExcldueOptionForWednesdaySelected = false;
	boolean isRecurringExcldueOptionForThursdaySelected = false;
	boolean isRecurringExcldueOptionForFridaySelected = false;

	boolean isRecursiveMonthlyModeOption2EverySelected = false;
	boolean isRecursiveYearlyModeOption3EverySelected = false;
	boolean isRecursiveMonthlyModeOption2DayNameSelected = false;
	boolean isRecursiveYearlyModeOption3DayNameSelected = false;
	boolean isRecursiveYearlyModeOption2MonthNameSelected = false;
	boolean isRecursiveYearlyModeOption3MonthNameSelected = false;
	
	boolean isHourlyRepeatTypeSelected = false;
	
	boolean isSpinnerResidentSelected = false;
	boolean isSpinnerPrioritySelected = false;
	boolean isSpinnerEscotCareGiverSelected = false;
	boolean isSpinnerBookingTypeSelected = false;
	boolean isSpinnerPickupLocationSelected = false;
	boolean isSpinnerDestinationLocationSelected = false;
	boolean isSpinnerReturnPickupLocationSelected = false;
	boolean isSpinnerReturnDestinationLocationSelected = false;
	boolean isSpinnerEquipmentSelected = false;
	boolean isSpinnerModeOfTransportSelected = false;


	/**
	 * Stays false unless set elsewhere, so by default saving does not switch to the dashboard.
	 */
	boolean isDashboardNavigationRequiredAfterSaving = false;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The hosting activity is kept as the context for this fragment, and it is set here before
		// onCreateView runs.
		mcontext = activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		
		// The third argument must stay false: the fragment manager adds the returned view to the
		// container itself, and a view that already has a parent cannot be added again.
		View rootView = inflater.inflate(R.layout.fragment_transportcreate, container, false);
		
		// View references are looked up first because every later step reads the fields these two
		// calls set.
		getUIReference(rootView);
		getRecurranceUIReference(rootView);
		callInitialWebService();
		attachListeners();
		attachRecurrenceListeners();
		initScreen();		
        handlePermission();
        return rootView;
	}

	/**
	 * Add and edit rights are read again each time the view is created, so a permission change
	 * takes effect when the screen is rebuilt.
	 */
	void handlePermission()
    {
        bUserPermissionCanAdd = PermissionHelper.GeneralMenuCanAdd("TABL_G_REPAIR&MAINTENANCE");
        bUserPermissionCanEdit = PermissionHelper.GeneralMenuCanEdit("TABL_G_REPAIR&MAINTENANCE");
    }

     /**
      * Caregiver and resident lists are requested on every view creation, after the view
      * references exist.
      */
     void callInitialWebService(){
		callWSGetCareGivers();
		callWSGetResidents();
	 }

	/**
	 * None of these lists has an initializer, so each stays null until it is assigned.
	 */
	ArrayList<User> listCaregiver;
	ArrayList<PatientProfile> listResident;
	ArrayList<SpinnerTextValueImageData> listEscotCareGiver;

	ArrayList<SpinnerTextValueData> listDayName;
	ArrayList<SpinnerTextValueData> listHourlyRepeatType;
	ArrayList<SpinnerTextValueData> listModeOfTransport;
	ArrayList<SpinnerTextValueData> listPriority;
	ArrayList<SpinnerTextValueData> listTransportBookingType;
	ArrayList<SpinnerTextValueData> listMonth;
	ArrayList<SpinnerTextValueData> listEvery;
	ArrayList<SpinnerTextValueData> listTime;
	ArrayList<SpinnerTextValueData> listLocations;
	ArrayList<SpinnerTextValueData> listExcludeOptioins;
	ArrayList<String> listEquipment;
	
}
