/*
 * Collects a transport booking on an Android fragment and turns it into stored transport requests,
 * either as a new booking or as a reschedule of `selectedTransportRequest`. `onCreateView` finds
 * the widgets, starts the resident and caregiver requests, wires the listeners, reads permissions
 * and calls `initScreen`, which resets the form and then applies `activeScreenMode`. Most spinners
 * are bound lazily: a per-spinner flag stays false until the first touch, then the adapter is
 * rebuilt with it. On save, a repeat rule is expanded into pickup dates (plus return dates for
 * two-way trips), filtered by the exclusion options, and written as one `TransportRequest` per
 * date through `WebServiceAlternative`. Web results come back through `onResponse` and `onParse`,
 * which bind the resident and caregiver spinners and, when rescheduling, reselect the stored
 * values.
 */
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.ResidentHelper;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.cura.common.DataModal;
import com.garvotia.cura.common.RecurrenceHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextImageAdapter;
import com.garvotia.cura.common.WebServiceAlternative;
import com.garvotia.cura.hopes.data.RecurrenceDataContainer;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.home.PatientListAdapter;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import com.garvotia.cura.common.SpinnerHelper;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.util.Log;
import com.garvotia.hopes.cura.logger.Logger;
import java.util.List;
import java.text.SimpleDateFormat;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.model.request.RequestGetMyPatientRecord;
import com.garvotia.hopes.cura.model.request.RequestGetUserListRecord;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetPatientRecord;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.parser.ParserGetPatientRecord;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.webservice.WebService;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Implements `WebServiceInterface` so the resident and caregiver requests call back into
 * `onResponse`, `onParse` and `onError`. Implements `MultiSpinnerListener` so
 * `bindEquipmentSpinner` can register this fragment with the equipment multi-select. Nearly all
 * form state lives in package-private fields that the listeners, the bind methods and `save` read
 * directly, so changing what one field means affects several paths at once.
 */
public class TransportCreateFragment extends MobiFragment implements WebServiceInterface, MultiSpinner.MultiSpinnerListener {
	/**
	 * Action key passed with the leave-page confirmation dialog that `navigateToDashboard` shows
	 * in create mode.
	 */
	public static String ACTIION_PAGE_CHANGE_DASHBOARD = "REPAIRMAINTENANCE_CREATE_ACTION_PAGE_CHANGE_DASHBOARD"; 
	public static final String TAG = "TransportCreateFragment";
	/**
	 * Keys that tell the picker dialogs which value is being chosen. The click listeners pass
	 * string literals with the same text instead of these constants, so each constant's value and
	 * its literal must stay identical.
	 */
	public static final String ACTION_CHOOSE_APPOINTMENTTIME = "ACTION_CHOOSE_APPOINTMENTTIME";
	public static final String ACTION_CHOOSE_PICKUPTIME = "ACTION_CHOOSE_PICKUPTIME";
	public static final String ACTION_CHOOSE_RETURNTIME = "ACTION_CHOOSE_RETURNTIME";
	public static final String ACTION_CHOOSE_RECURRENCESTARTDATE = "ACTION_CHOOSE_RECURRENCESTARTDATE";
	public static final String ACTION_CHOOSE_RECURRENCEENDDATE = "ACTION_CHOOSE_RECURRENCEENDDATE";
	
	/**
	 * Visibility of Save and Update is decided by `initScreen` and `updateBasedOnScreenMode`. The
	 * dashboard button is visible only while the resident booking panel is shown.
	 */
	Button btnAddToDashBoard, btnSave, btnUpdate, btnClear, btnCancel;
	ImageView imgAppointmentTime, imgPickupTime, imgReturnTime;
	TextView txtAppointmentTime, txtPickupTime, txtReturnTime;
	/**
	 * The "View Capacity" link. It is shown only when the first mode-of-transport entry is chosen
	 * after that spinner has been touched, and tapping it opens a capacity dialog for
	 * `selectedPickupTime`.
	 */
	TextView txtViewCapacity;
	
	/**
	 * Recurrence range start and end pickers with their labels; the labels always show the user
	 * date format.
	 */
	private ImageView imgRecurrenceRangeStartDate, imgRecurrenceRangeEndDate;
	private TextView txtRecurrenceRangeStartDate, txtRecurrenceRangeEndDate;

	/**
	 * Master switch for recurrence. When it is checked, the three time labels and pickers deal in
	 * a time of day only, the binding times are saved in the server time format, and `save`
	 * expands a rule into many dates. When unchecked, one date-time per leg is used.
	 */
	CheckBox chkRepeats;
	/**
	 * Day boxes for the weekly pattern. They feed `getRRuleBYDAY` in `recurringRule` and are
	 * stored as 1 or 0 in the recurrence data for restoring.
	 */
	CheckBox chkRepeatSunday, chkRepeatMonday, chkRepeatTuesday, chkRepeatWednesday, chkRepeatThursday, chkRepeatFriday, chkRepeatSaturday;

    /**
     * Day boxes for the hourly pattern. `recurringRule` and `getRecurrenceInfoObject` read them
     * only when the hourly day-count field holds 0 or less.
     */
    CheckBox chkHourlyRepeatSunday, chkHourlyRepeatMonday, chkHourlyRepeatTuesday, chkHourlyRepeatWednesday, chkHourlyRepeatThursday, chkHourlyRepeatFriday, chkHourlyRepeatSaturday;
    /**
     * Eight exclusion options: public holiday, then Saturday through Friday. Each has a checkbox,
     * a day-count field and an option spinner, kept in step with its holder layout and its flag by
     * the listeners in `attachRecurrenceListeners`.
     */
    private CheckBox chkRecurringExcldueOptionForPublicHoliday, chkRecurringExcldueOptionForSaturday, chkRecurringExcldueOptionForSunday, chkRecurringExcldueOptionForMonday, chkRecurringExcldueOptionForTuesday, chkRecurringExcldueOptionForWednesday, chkRecurringExcldueOptionForThursday, chkRecurringExcldueOptionForFriday;
	private EditText edtRecurringExcldueOptionDaysForPublicHoliday, edtRecurringExcldueOptionDaysForSaturday, edtRecurringExcldueOptionDaysForSunday, edtRecurringExcldueOptionDaysForMonday, edtRecurringExcldueOptionDaysForTuesday, edtRecurringExcldueOptionDaysForWednesday, edtRecurringExcldueOptionDaysForThursday, edtRecurringExcldueOptionDaysForFriday;
	private Spinner spinRecurringExcldueOptionForPublicHoliday, spinRecurringExcldueOptionForSaturday, spinRecurringExcldueOptionForSunday, spinRecurringExcldueOptionForMonday, spinRecurringExcldueOptionForTuesday, spinRecurringExcldueOptionForWednesday, spinRecurringExcldueOptionForThursday, spinRecurringExcldueOptionForFriday;

	/**
	 * The location fields are free-text alternatives to the location spinners. Typing a non-empty
	 * value into one switches that location to text mode by clearing its `isSpinner...Selected`
	 * flag.
	 */
	EditText edtAdditionalRemarks, edtDestinationLocation, edtDestinationPostalCode, edtOtherPersonDetails;
	EditText edtPickupLocation, edtPickupLocationPostalCode, edtPickupPhoneNumber;
	EditText edtReturnDestination, edtReturnDestinationPostalCode, edtReturnPickupLocation, edtReturnPickupPostalCode;
	EditText edtVehicleReferenceNo;
	/**
	 * Occurrence count for the "end after" range. `getRecurrenceEndRRule` writes it as the count
	 * part and `getRecurrenceInfoObject` stores it for restoring.
	 */
	EditText edtRecurrenceRangeEndAfterOccurance;

    //Weekly
    EditText edtRecursiveDailyModeNoofDay, edtRecursiveHourlyModeNoofDay, edtRecursiveWeeklyModeNoofWeeks;
	/**
	 * Monthly option 1 takes a day of the month plus a month interval. Option 2 takes a month
	 * interval that is combined with the every and day-name spinners.
	 */
	EditText edtRecursiveMontlyModeOption1NoofDate, edtRecursiveMontlyModeOption1NoofMonth, edtRecursiveMontlyModeOption2NoofMonth;
	EditText edtYearlyModeEveryDateNumber, edtYearlyModeEveryYear;

	/**
	 * One panel per recurrence pattern. `toggleRecursiveModeView` shows the panel of the checked
	 * pattern radio and hides the others, or hides all five when no pattern radio is checked.
	 */
	ViewGroup lltReccurrence, lltRecurrenceModeDaily, lltRecurrenceModeHourly, lltRecurrenceModeWeekly, lltrecurrenceModeMonthly, lltRecurrenceModeYearly;
	/**
	 * `lltRecursivePlaceHolder` wraps the whole recurrence section and follows `chkRepeats`.
	 * `lltRecurrenceScheduleTime` is hidden by `initRecursiveScreen` and nothing here shows it
	 * again.
	 */
	ViewGroup lltRecurrenceRange, lltRecurrenceScheduleTime, lltRecursivePlaceHolder;
	/**
	 * Day-count holders for the exclusion options. Each is visible only while its option spinner
	 * sits on a position other than 0.
	 */
	ViewGroup lltRecurringExcludePublicHolidayDaysHolder, lltRecurringExcludeSaturdayDaysHolder, lltRecurringExcludeSundayDaysHolder, lltRecurringExcludeMondayDaysHolder, lltRecurringExcludeTuesdayDaysHolder, lltRecurringExcludeWednesdayDaysHolder, lltRecurringExcludeThursdayDaysHolder, lltRecurringExcludeFridayDaysHolder;
	/**
	 * `lltReturnTime` and `lltReturnnLocation` are shown only for two-way trips;
	 * `lltResidentDetail` is shown only for the resident booking type.
	 */
	ViewGroup lltResidentDetail, lltReturnTime, lltReturnnLocation, lltStartDate;

	/**
	 * Equipment multi-select. Its selected texts are copied into every saved record when equipment
	 * is required, and `bindSelectedItems` restores them on reschedule.
	 */
	MultiSpinner mspinEquipment;

	RadioButton rbnEquipmentRequiredYes, rbnEquipmentRequiredNo;
	RadioButton rbnEscortRequiredYes, rbnEscortRequiredNo;
	/**
	 * Trip type. Checking two-way shows the return panels and is what makes `save` build the
	 * return series.
	 */
	RadioButton rbnTripTypeOneWay, rbnTripTypeTwoWay;
	/**
	 * Pattern radios. `toggleRecursiveModeView`, `calculateRecursiveEndDate`, `recurringRule` and
	 * `getRecurrenceInfoObject` all test them in the same order: daily, weekly, monthly, yearly,
	 * hourly.
	 */
	RadioButton rbnRecurrencePatternHourly, rbnRecurrencePatternDaily, rbnRecurrencePatternWeekly, rbnRecurrencePatternMontly, rbnRecurrencePatternYearly;
	RadioButton rdbRecurrenceDailyEveryDay, rdbRecursiveDailyModeEveryWeekDay;
	RadioButton rdbRecurrenceMontlyDate, rdbRecurrenceMontlyParticularDayName;
	RadioButton rdbRecurrenceYearlyDate, rdbRecurrenceYearlyParticularDayName;
	/**
	 * Range radios. The click listeners and the `selectOption` helpers set all three explicitly,
	 * checking one and unchecking the other two.
	 */
	RadioButton rdbRecurrenceRangeNoEnd, rdbRecurrenceRangeEndAfter, rdbRecurrenceRangeEndBy;

	/**
	 * Current picks for the three times. The setters replace the reference and refresh the label.
	 * For repeating requests the appointment contributes only its hour and minute to each record.
	 */
	Calendar selectedAppointmentTime, selectedPickupTime, selectedReturnTime;

    /**
     * Recurrence range dates. The start date is stored in the recurrence data. The end date feeds
     * the UNTIL part of the rule and is reset by `calculateRecursiveEndDate` each time the pattern
     * panels are refreshed.
     */
    Calendar selectedRecurrenceStartDate, selectedRecurrenceEndDate;

	Spinner spinBookingType, spinDestinationLocation, spinEscortCareGiver, spinHourlyRepeatType, spinModeOfTransport, spinPickupLocation, spinPriority;
	Spinner spinResident, spinReturnDestination, spinReturnPickupLocation;
	Spinner spinRecursiveMontlyModeOption2DayName, spinRecursiveMontlyModeOption2Every;
	Spinner spinRecursiveYearlyModeOption2MonthName, spinRecursiveYearlyModeOption3DayName, spinRecursiveYearlyModeOption3Every, spinRecursiveYearlyModeOption3MonthName;
	
	/**
	 * Set in `onAttach` and cast to `TransportActivity` for every navigation step, so the fragment
	 * has to be hosted by that activity.
	 */
	private Context mcontext;

	/**
	 * Chooses between a blank booking shown with Save and a reloaded booking shown with Update.
	 */
	public enum TransportEntryMode{
		TransportMODECREATE,
		TransportMODERESCHEDULE
	};

	/**
	 * Read by `updateBasedOnScreenMode` while `onCreateView` runs. The caller must therefore set
	 * it before the view is created, and for reschedule must also set `selectedTransportRequest`.
	 * If it is left null, both Save and Update stay hidden.
	 */
	public TransportEntryMode activeScreenMode;
	/**
	 * The request being rescheduled. Its `binding_` fields restore the form, its recurrence object
	 * restores the recurrence section, and `update` deletes it before saving the replacement.
	 */
	public TransportRequest selectedTransportRequest;

	/**
	 * Per-option exclusion flags. A flag becomes true once its option spinner is touched or
	 * restored from a request. `applyExcludeRule` and `getRecurrenceInfoObject` use an option only
	 * while its flag is true, and unchecking the matching box sets the flag back to false.
	 */
	boolean isRecurringExcldueOptionForPublicHolidaySelected = false;
	boolean isRecurringExcldueOptionForSaturdaySelected = false;
	boolean isRecurringExcldueOptionForSundaySelected = false;
	boolean isRecurringExcldueOptionForMondaySelected = false;
	boolean isRecurringExcldueOptionForTuesdaySelected = false;
	boolean isRecurringExcldueOptionForWednesdaySelected = false;
	boolean isRecurringExcldueOptionForThursdaySelected = false;
	boolean isRecurringExcldueOptionForFridaySelected = false;
    /**
     * Lazy-binding flags for the monthly and yearly spinners. The first touch sets one true and
     * rebinds that spinner with it; `rebindRecurrenceInfo` sets them before restoring stored
     * values.
     */
    boolean isRecursiveMonthlyModeOption2EverySelected = false;
	boolean isRecursiveYearlyModeOption3EverySelected = false;
	boolean isRecursiveMonthlyModeOption2DayNameSelected = false;
	boolean isRecursiveYearlyModeOption3DayNameSelected = false;
	boolean isRecursiveYearlyModeOption2MonthNameSelected = false;
	boolean isRecursiveYearlyModeOption3MonthNameSelected = false;

	/**
	 * Lazy-binding flag for the hourly repeat-type spinner, set on first touch or when an hourly
	 * request is restored.
	 */
	boolean isHourlyRepeatTypeSelected = false;

	/**
	 * Lazy-binding flags for the main spinners. Each is false until the first touch, which sets it
	 * and rebinds that spinner's adapter with it. For the four location spinners the flag also
	 * decides whether the spinner or the matching text field supplies the location, and typing
	 * text sets it back to false.
	 */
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
	 * Set when the dashboard button is used. While it is true, `save` hands over to the dashboard
	 * instead of the list; `navigateToDashboard(TransportRequest)` clears it.
	 */
	boolean isDashboardNavigationRequiredAfterSaving = false;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mcontext = activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		
		View rootView = inflater.inflate(R.layout.fragment_transportcreate, container, false);
		
		getUIReference(rootView);
		getRecurranceUIReference(rootView);
		callInitialWebService();
		attachListeners();
		attachRecurrenceListeners();
        handlePermission();
		initScreen();		
        return rootView;
	}

	void handlePermission()
    {
        // Reads add and edit permission for the menu key given. `updateBasedOnScreenMode` makes
        // Save invisible without add permission and Update invisible without edit permission.
        bUserPermissionCanAdd = PermissionHelper.GeneralMenuCanAdd("TABL_G_REPAIR&MAINTENANCE");
        bUserPermissionCanEdit = PermissionHelper.GeneralMenuCanEdit("TABL_G_REPAIR&MAINTENANCE");
    }

     /**
      * Starts the caregiver and resident loads. Each call passes a request-type number, 26 for
      * caregivers and 9 for residents, that `onResponse` and `onParse` use to route the result.
      */
     void callInitialWebService(){
		callWSGetCareGivers();
		callWSGetResidents();
	 }

	/**
	 * Raw caregivers and residents. They stay null until their responses are parsed, and the
	 * resident and escort binds skip work while they are null.
	 */
	ArrayList<User> listCaregiver;
	ArrayList<PatientProfile> listResident;
	/**
	 * Rebuilt from `listCaregiver` on every escort bind; the escort id and name lookups in
	 * `addTransportData` read from this list.
	 */
	ArrayList<SpinnerTextValueImageData> listEscotCareGiver;

	ArrayList<SpinnerTextValueData> listDayName;
	ArrayList<SpinnerTextValueData> listHourlyRepeatType;
	ArrayList<SpinnerTextValueData> listModeOfTransport;
	ArrayList<SpinnerTextValueData> listPriority;
	ArrayList<SpinnerTextValueData> listTransportBookingType;
	ArrayList<SpinnerTextValueData> listMonth;
	ArrayList<SpinnerTextValueData> listEvery;
	ArrayList<SpinnerTextValueData> listTime;
	/**
	 * Shared by all four location spinners and reassigned on every location bind. Lookups on any
	 * of those spinners therefore assume each call to `DataModal.getTransportLocation` yields the
	 * same order.
	 */
	ArrayList<SpinnerTextValueData> listLocations;
	/**
	 * One option list shared by the eight exclusion spinners, reassigned by every
	 * `bindRecurringExcldueOption` call.
	 */
	ArrayList<SpinnerTextValueData> listExcludeOptioins;
	ArrayList<String> listEquipment;


    /**
     * Wires the booking part of the form: trip, escort and equipment radios, the repeat box,
     * spinner selections, the location text watchers, lazy spinner binding, the time pickers and
     * the action buttons. Must run after `getUIReference`, because every listener is set on a
     * widget found there.
     */
    void attachListeners(){
        // Shared by both trip radios, so it fires once for the radio being unchecked and once for
        // the one being checked. It reads which radio is actually checked instead of using
        // `isChecked`, so both calls reach the same toggle.
        CompoundButton.OnCheckedChangeListener tripTypeCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(rbnTripTypeOneWay.isChecked()){
                    toggleTripView(false);
                }
                else if(rbnTripTypeTwoWay.isChecked()){
                    toggleTripView(true);
                }
            }
        };
        // Same shape as the trip listener: Yes shows the escort spinner and No hides it, whichever
        // radio triggered the call.
        CompoundButton.OnCheckedChangeListener escortCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(rbnEscortRequiredYes.isChecked()){
                    toggleEscotView(true);
                }
                else if(rbnEscortRequiredNo.isChecked()){
                    toggleEscotView(false);
                }
            }
        };
        // Same shape again: Yes shows the equipment multi-select and No hides it.
        CompoundButton.OnCheckedChangeListener equipmentCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(rbnEquipmentRequiredYes.isChecked()){
                    toggleEquiptmentView(true);
                }
                else if(rbnEquipmentRequiredNo.isChecked()){
                    toggleEquiptmentView(false);
                }
            }
        };

        rbnTripTypeOneWay.setOnCheckedChangeListener(tripTypeCheckedChangeListener);
        rbnTripTypeTwoWay.setOnCheckedChangeListener(tripTypeCheckedChangeListener);
        rbnEscortRequiredYes.setOnCheckedChangeListener(escortCheckedChangeListener);
        rbnEscortRequiredNo.setOnCheckedChangeListener(escortCheckedChangeListener);
        rbnEquipmentRequiredYes.setOnCheckedChangeListener(equipmentCheckedChangeListener);
        rbnEquipmentRequiredNo.setOnCheckedChangeListener(equipmentCheckedChangeListener);

        // Shows or hides the recurrence section. Through `toggleRecursiveView` it also reformats
        // the three time labels, since their format depends on this box.
        chkRepeats.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                toggleRecursiveView(isChecked);
            }
        });
        // Returns early until the spinner has been touched, so the selection events caused by
        // `setAdapter` during binding do not open a panel. Position 0 opens the resident panel and
        // any other position opens the other-person field. This index split must match the order
        // of `DataModal.getTransportBookingType` and the `setSelection(0)` and `setSelection(1)`
        // calls made on reschedule.
        spinBookingType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!isSpinnerBookingTypeSelected)
                    return;
                if (position == 0) {
                    toggleBookingTypeView(true, false);
                } else
                    toggleBookingTypeView(false, true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                toggleBookingTypeView(false, false);
            }

        });
        // Uses the same early return as booking type. Position 0 shows the View Capacity link; any
        // other position hides it.
        spinModeOfTransport.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!isSpinnerModeOfTransportSelected)
                    return;
                if (position == 0) {
                    setViewInHouseAmbulanceCapacity(true);
                } else
                    setViewInHouseAmbulanceCapacity(false);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                toggleBookingTypeView(false, false);
            }

        });

        // Every destination selection, including the one fired when an adapter is set, is copied
        // by value to the return pickup spinner. In spinner mode it also empties the destination
        // text. That empty text does not switch the location back to text mode, because the
        // watcher acts only on non-empty text.
        spinDestinationLocation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectReturnPickupLocation();
                if (isSpinnerDestinationLocationSelected)
                    edtDestinationLocation.setText("");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Mirror of the destination listener: pickup selections are copied to the return
        // destination spinner, and in spinner mode the pickup text is emptied.
        spinPickupLocation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectReturnDestinationLocation();
                if (isSpinnerPickupLocationSelected)
                    edtPickupLocation.setText("");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Return spinners copy nothing onward; choosing one in spinner mode only empties its text
        // field.
        spinReturnPickupLocation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (isSpinnerReturnPickupLocationSelected)
                    edtReturnPickupLocation.setText("");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinReturnDestination.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (isSpinnerReturnDestinationLocationSelected)
                    edtReturnDestination.setText("");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Non-empty pickup text switches that location to text mode and rebinds the pickup spinner
        // with the cleared flag. While this field has focus, the text is also copied to the return
        // destination field. That copy fires the return destination watcher, so the return
        // destination switches to text mode as well.
        edtPickupLocation.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text, such as the `setText("")` from the pickup spinner listener, leaves
                // the flag and the spinner as they are.
                if (s.length() > 0) {
                    isSpinnerPickupLocationSelected = false;
                    bindPickupLocationSpinner();
                }
                if (edtPickupLocation.hasFocus()) {
                    edtReturnDestination.setText(CommonFunctions.getEditTextValue(edtPickupLocation));
                }
            }
        });
        // Same as the pickup watcher, for destination text. While this field has focus, the text
        // is copied to the return pickup field, which switches that location to text mode too.
        edtDestinationLocation.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    isSpinnerDestinationLocationSelected = false;
                    bindDestinationLocationSpinner();
                }
                if (edtDestinationLocation.hasFocus()) {
                    edtReturnPickupLocation.setText(CommonFunctions.getEditTextValue(edtDestinationLocation));
                }
            }
        });
        // Return-location watchers only switch their own location to text mode; nothing is copied
        // onward from the return fields.
        edtReturnPickupLocation.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    isSpinnerReturnPickupLocationSelected = false;
                    bindReturnPickupLocationSpinner();
                }
            }
        });
        edtReturnDestination.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    isSpinnerReturnDestinationLocationSelected = false;
                    bindReturnDestinationLocationSpinner();
                }
            }
        });




        // Lazy binding: the first touch of each spinner sets its flag and rebinds it with that
        // flag; later touches do nothing here. It returns false so the spinner still handles the
        // touch and opens its list. Touching pickup also readies the return destination, and
        // touching destination readies the return pickup, because selections are copied across
        // those pairs.
        View.OnTouchListener spinnerOnTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v == spinBookingType) {
                    if (!isSpinnerBookingTypeSelected) {
                        isSpinnerBookingTypeSelected=true;
                        bindBookingTypeSpinner();
                    }
                }
                else  if (v == spinPriority) {
                    if (!isSpinnerPrioritySelected) {
                        isSpinnerPrioritySelected=true;
                        bindPrioritySpinner();
                    }
                }
                else  if (v == spinResident) {
                    if (!isSpinnerResidentSelected) {
                        isSpinnerResidentSelected=true;
                        bindResidentSpinner();
                    }
                }
                else  if (v == spinEscortCareGiver) {
                    if (!isSpinnerEscotCareGiverSelected) {
                        isSpinnerEscotCareGiverSelected=true;
                        bindEscotCareGiverSpinner();
                    }
                }
                else  if (v == spinPickupLocation) {
                    if (!isSpinnerPickupLocationSelected) {
                        isSpinnerPickupLocationSelected=true;
                        bindPickupLocationSpinner();
                    }
                    if (!isSpinnerReturnDestinationLocationSelected) {
                        isSpinnerReturnDestinationLocationSelected = true;
                        bindReturnDestinationLocationSpinner();
                    }
                }
                else  if (v == spinDestinationLocation) {
                    if (!isSpinnerDestinationLocationSelected) {
                        isSpinnerDestinationLocationSelected=true;
                        bindDestinationLocationSpinner();
                    }
                    if (!isSpinnerReturnPickupLocationSelected) {
                        isSpinnerReturnPickupLocationSelected = true;
                        bindReturnPickupLocationSpinner();
                    }
                }
                else  if (v == spinReturnPickupLocation) {
                    if (!isSpinnerReturnPickupLocationSelected) {
                        isSpinnerReturnPickupLocationSelected=true;
                        bindReturnPickupLocationSpinner();
                    }
                }
                else  if (v == spinReturnDestination) {
                    if (!isSpinnerReturnDestinationLocationSelected) {
                        isSpinnerReturnDestinationLocationSelected=true;
                        bindReturnDestinationLocationSpinner();
                    }
                }
                else  if (v == mspinEquipment) {
                    if (!isSpinnerEquipmentSelected) {
                        isSpinnerEquipmentSelected=true;
                        bindEquipmentSpinner();
                    }
                }
                else if (v == spinModeOfTransport) {
                    if (!isSpinnerModeOfTransportSelected) {
                        isSpinnerModeOfTransportSelected=true;
                        bindTransportModeSpinner();
                    }
                }
                return false;
            }
        };

        txtViewCapacity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The capacity dialog is given the pickup time currently chosen on the form.
                TransportCapacityDialog currFragment = new TransportCapacityDialog("TransportCreateFragment", selectedPickupTime);
                currFragment.show(getActivity().getSupportFragmentManager(), "TransportCreateFragment");
            }
        });
        spinBookingType.setOnTouchListener(spinnerOnTouchListener);
        spinEscortCareGiver.setOnTouchListener(spinnerOnTouchListener);
        spinPriority.setOnTouchListener(spinnerOnTouchListener);
        spinResident.setOnTouchListener(spinnerOnTouchListener);

        spinPickupLocation.setOnTouchListener(spinnerOnTouchListener);
        spinDestinationLocation.setOnTouchListener(spinnerOnTouchListener);
        spinReturnPickupLocation.setOnTouchListener(spinnerOnTouchListener);
        spinReturnDestination.setOnTouchListener(spinnerOnTouchListener);

        mspinEquipment.setOnTouchListener(spinnerOnTouchListener);
        spinModeOfTransport.setOnTouchListener(spinnerOnTouchListener);


        // Repeating requests need only a time of day, so the time-only picker is used; otherwise a
        // date-time picker is used. The action key identifies which of the three times is being
        // chosen.
        View.OnClickListener timeChangeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v==imgPickupTime){
                    if(chkRepeats.isChecked())
                        AppUtils.showTimePickerDialog(getActivity().getSupportFragmentManager(), "ACTION_CHOOSE_PICKUPTIME", selectedPickupTime, "Set Pickup Time");
                    else
                        AppUtils.showDateTimePickerDialog(getActivity().getSupportFragmentManager(), "ACTION_CHOOSE_PICKUPTIME", "Set Pickup Time", selectedPickupTime, false);
                }else if(v==imgAppointmentTime){
                    if(chkRepeats.isChecked())
                        AppUtils.showTimePickerDialog(getActivity().getSupportFragmentManager(), "ACTION_CHOOSE_APPOINTMENTTIME", selectedAppointmentTime, "Set Appointment Time");
                    else
                        AppUtils.showDateTimePickerDialog(getActivity().getSupportFragmentManager(), "ACTION_CHOOSE_APPOINTMENTTIME", "Set Appointment Time", selectedAppointmentTime, false);
                }
                else if(v==imgReturnTime){
                    if(chkRepeats.isChecked())
                        AppUtils.showTimePickerDialog(getActivity().getSupportFragmentManager(), "ACTION_CHOOSE_RETURNTIME", selectedReturnTime, "Set Return Time");
                    else
                        AppUtils.showDateTimePickerDialog(getActivity().getSupportFragmentManager(), "ACTION_CHOOSE_RETURNTIME", "Set Return Time", selectedReturnTime, false);
                }
            }
        };
        imgPickupTime.setOnClickListener(timeChangeClickListener);
        imgAppointmentTime.setOnClickListener(timeChangeClickListener);
        imgReturnTime.setOnClickListener(timeChangeClickListener);

        // Save and Update both end by leaving this screen for the list or the dashboard. Clear
        // empties the text fields and radios, then reruns `initScreen`, which rebinds the spinners
        // and reapplies the screen mode. In reschedule mode this loads the stored request again.
        View.OnClickListener actionClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v==btnSave)
                    save();
                else if(v==btnCancel) {
                    ((TransportActivity) mcontext).showFragmentList();
                }
                else if(v==btnUpdate)
                    update();
                else if(v==btnClear){
                    clear();
                    initScreen();
                } else if (v == btnAddToDashBoard) {
                    navigateToDashboard();
                }
            }
        };
        btnClear.setOnClickListener(actionClickListener);
        btnCancel.setOnClickListener(actionClickListener);
        btnSave.setOnClickListener(actionClickListener);
        btnUpdate.setOnClickListener(actionClickListener);
        btnAddToDashBoard.setOnClickListener(actionClickListener);
    }


	/**
	 * In create mode it only shows a confirmation offering to leave, stay, or save and go. The
	 * flag stays set, so a later save moves to the dashboard. In reschedule mode it goes straight
	 * to the dashboard with the stored request.
	 */
	void navigateToDashboard() {
        if (activeScreenMode == TransportEntryMode.TransportMODECREATE) {
            isDashboardNavigationRequiredAfterSaving = true;
            AppUtils.showConfirmationDialog(getActivity().getSupportFragmentManager(), "", "If you leave before saving, your changes will be lost", ACTIION_PAGE_CHANGE_DASHBOARD, "Leave this page", "Stay on this page", "Save & Go");
        } else {
            isDashboardNavigationRequiredAfterSaving = true;
            navigateToDashboard(selectedTransportRequest);
        }
    }

    /**
     * Builds a small patient profile from the resident spinner's current selection and opens the
     * dashboard. The request is passed only when the flag is set and `data` is not null. `save`
     * calls this with null, so after saving the dashboard opens without a request. The flag is
     * cleared in every case.
     */
    public void navigateToDashboard(TransportRequest data) {
        TransportActivity currActivity = ((TransportActivity) mcontext);


        PatientProfile patientProfile = new PatientProfile();
        ResidentHelper residentHelper = new ResidentHelper(listResident, spinResident);
        String patientID = residentHelper.getSelectedPatientReferenceNo();
        String patientName = residentHelper.getSelectedPatientName();
        String patientNRIC = residentHelper.getSelectedPatientICNumber();
        String patientNRICPhoto = residentHelper.getSelectedPatientPhoto();

        patientProfile.setPatientReferenceNo(patientID);
        patientProfile.setPatientName(patientName);
        patientProfile.setNricNumber(patientNRIC);
        patientProfile.setPatientPhoto(patientNRICPhoto);

        if (isDashboardNavigationRequiredAfterSaving && data != null)
            currActivity.showDashboard(patientProfile, true, data);
        else
            currActivity.showDashboard(patientProfile, false, null);
        isDashboardNavigationRequiredAfterSaving = false;
    }
    /**
     * Copies the destination spinner's selected value into the return pickup spinner, so the
     * outbound destination becomes the default start of the return trip.
     */
    void selectReturnPickupLocation() {
        String selectedLocation = SpinnerTextValueData.getSelectedValue(spinDestinationLocation, listLocations);
        CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinReturnPickupLocation, selectedLocation);
    }

	/**
	 * Copies the pickup spinner's selected value into the return destination spinner, so the
	 * return trip defaults to ending where the outbound trip began.
	 */
	void selectReturnDestinationLocation()
	{
		String selectedPickuLocation = SpinnerTextValueData.getSelectedValue(spinPickupLocation, listLocations);
		CommonFunctions.selectSpinnerSimpleTextDefaultValue(this.spinReturnDestination, selectedPickuLocation);
	}

	/**
	 * Gives the location text to save: the spinner's selected display text in spinner mode,
	 * otherwise whatever was typed.
	 */
	private String getSelectedLocationText(Spinner spin, EditText edt, boolean isSpinnerSelected)
	{
		String locationText = "";
		if(isSpinnerSelected)
			locationText = SpinnerTextValueData.getSelectedText(spin, listLocations);
		else
			locationText = CommonFunctions.getEditTextValue(edt);
		return locationText;
	}

	/**
	 * Makes the same choice but returns the spinner's value. That value is what the `binding_`
	 * location codes store and what reschedule reselects the spinner by.
	 */
	private String getSelectedLocationValue(Spinner spin, EditText edt, boolean isSpinnerSelected)
	{
		String locationValue = "";
		if(isSpinnerSelected)
			locationValue = SpinnerTextValueData.getSelectedValue(spin, listLocations);
		else
			locationValue = CommonFunctions.getEditTextValue(edt);
		return locationValue;
	}
	/**
	 * Binding times are stored as a time only for repeating requests and as a full date-time
	 * otherwise. `updateBasedOnScreenMode` parses them back with the matching format, so both
	 * sides must change together.
	 */
	private String getSelectedDate(Calendar cal) {
		if(chkRepeats.isChecked())
			return CommonUtils.getFormattedDate(cal, CommonFunctions.getServerTimeFormat());
		else
			return CommonUtils.getFormattedDate(cal, CommonFunctions.getServerDateTimeFormat());
	}
	/**
	 * Builds the list of pickup dates, and return dates for two-way trips, writes one request per
	 * date through `addTransportData`, then leaves the screen. When repeating, the rule from
	 * `recurringRule` is expanded by `RecurrenceHelper`, filtered by the exclusions and, for the
	 * hourly pattern, adjusted by the hourly repeat type. When not repeating, there is one pickup
	 * and at most one return, each in server date-time format.
	 */
	void save()
	{
		// Stays null for one-off requests. When repeating, the same recurrence object is attached
		// to every record in the batch, and reschedule restores the recurrence section from it.
		RecurrenceDataContainer.RecurrenceData rd = null;
		ArrayList<String> listPickupRecurrence = new ArrayList<String>();
		ArrayList<String> listReturnRecurrence = new ArrayList<String>();

		if(chkRepeats.isChecked())
		{
			rd = getRecurrenceInfoObject();
			
			RecurrenceHelper rh = new RecurrenceHelper();
			String rule = recurringRule();
			
			
			
			// Pickup and return dates come from the same rule, so both series follow one pattern.
			// When repeating, return dates are built only for a two-way trip.
			listPickupRecurrence = rh.getRecurringDate(rule, selectedPickupTime);
			// Exclusions are applied to the pickup list here and, separately, to the return list;
			// each list is expanded from its own start time.
			listPickupRecurrence = applyExcludeRule(listPickupRecurrence);
			if(rbnTripTypeTwoWay.isChecked())
			{
				listReturnRecurrence = rh.getRecurringDate(rule, selectedReturnTime);
				listReturnRecurrence = applyExcludeRule(listReturnRecurrence);
			}
			// The hourly adjustment runs after the exclusions, so it works on dates that have
			// already been filtered.
			if(rbnRecurrencePatternHourly.isChecked())
			{
				String selectedHourlyRepeatType = SpinnerTextValueData.getSelectedValue(spinHourlyRepeatType, listHourlyRepeatType);
				listPickupRecurrence = rh.updateForHourlyRecurrance(listPickupRecurrence, selectedHourlyRepeatType, selectedPickupTime);
				if(rbnTripTypeTwoWay.isChecked())
					listReturnRecurrence = rh.updateForHourlyRecurrance(listReturnRecurrence, selectedHourlyRepeatType, selectedReturnTime);
			}
		}
		else
		{
			listPickupRecurrence.add(CommonUtils.getFormattedDate(selectedPickupTime, CommonFunctions.getServerDateTimeFormat()));
			if(rbnTripTypeTwoWay.isChecked())
				listReturnRecurrence.add(CommonUtils.getFormattedDate(selectedReturnTime, CommonFunctions.getServerDateTimeFormat()));
		}


		// One request id is shared by the whole batch. The counter keeps running across both
		// loops: three pickup dates and three return dates give record suffixes _1 to _3 for the
		// outbound trips and _4 to _6 for the return trips.
		String transportRequestId = WebServiceAlternative.transportRequestID();
		int i = 0;
		String pickupLocation = getSelectedLocationText(spinPickupLocation, edtPickupLocation, isSpinnerPickupLocationSelected);
		String destinationLocation = getSelectedLocationText(spinDestinationLocation, edtDestinationLocation, isSpinnerDestinationLocationSelected);

		// These postal codes are read from the fields only in spinner mode; in text mode the value
		// passed along stays empty. For text-mode locations, `addTransportData` separately stores
		// the typed postal code in the `binding_` fields.
		String pickupLocationPostalCode = "";
		if(isSpinnerPickupLocationSelected)
			pickupLocationPostalCode = CommonFunctions.getEditTextValue(edtPickupLocationPostalCode); 
		String destinationLocationPostalCode = "";
		if(isSpinnerDestinationLocationSelected)
			destinationLocationPostalCode = CommonFunctions.getEditTextValue(edtDestinationPostalCode); 

		//--outbound trip
		for(String pickupTime : listPickupRecurrence)
		{
			i ++;
			addTransportData(pickupTime, i, transportRequestId, pickupLocation, destinationLocation, pickupLocationPostalCode, destinationLocationPostalCode ,
					false, rd);
		}

		//--return trip
		String pickupLocationReturn = getSelectedLocationText(spinReturnPickupLocation, edtReturnPickupLocation, isSpinnerReturnPickupLocationSelected);
		String destinationLocationReturn = getSelectedLocationText(spinReturnDestination, edtReturnDestination, this.isSpinnerReturnDestinationLocationSelected);

		String pickupLocationPostalCodeReturn = "";
		if(isSpinnerReturnPickupLocationSelected)
			pickupLocationPostalCodeReturn = CommonFunctions.getEditTextValue(edtReturnPickupPostalCode);
		String destinationLocationPostalCodeReturn = "";
		if(isSpinnerReturnDestinationLocationSelected)
			destinationLocationPostalCodeReturn = CommonFunctions.getEditTextValue(edtReturnDestinationPostalCode);

		// For a one-way trip the return list stays empty, so this loop adds no records.
		for(String dt : listReturnRecurrence)
		{
			i ++;
			addTransportData(dt, i, transportRequestId, pickupLocationReturn, destinationLocationReturn, pickupLocationPostalCodeReturn, destinationLocationPostalCodeReturn, true, rd);
		}
		// A dashboard request made before saving wins; otherwise the activity goes back to the
		// transport list.
		if(isDashboardNavigationRequiredAfterSaving)
			navigateToDashboard(null);
		else
		{
			TransportActivity act = (TransportActivity)mcontext;
			act.showFragmentList();
		}
	}

	/**
	 * Builds and stores one `TransportRequest` for one pickup time. Everything except the time,
	 * index, request id, locations and return flag is read fresh from the form on each call. As a
	 * result, every record in a batch carries the same priority, booking, escort, equipment,
	 * remarks and `binding_` snapshot.
	 */
	void addTransportData(String pickupTime, int i, String requestId, String pickupLocation, String destinationLocation, String pickupLocationPostalCode, String destinationLocationPostalCode , boolean isReturn, RecurrenceDataContainer.RecurrenceData recurrenceDetail)
	{
		TransportRequest tr = new TransportRequest();
		tr.recurrenceInoObject = recurrenceDetail;
		tr.requestId = requestId;
		// Combines the batch id and the counter; for example, index 4 gives the request id
		// followed by "_4".
		tr.recordId = requestId+"_"+String.valueOf(i);
		if(chkRepeats.isChecked())
			tr.isRecurring = true;
		else
			tr.isRecurring = false;
		tr.isReturn = isReturn;

		// Priority is matched on the selected value. A value other than "High", "Medium" or "Low"
		// leaves all three priority flags false.
		String selectedPriorityText = SpinnerTextValueData.getSelectedValue(spinPriority, listPriority);
		if(selectedPriorityText.equals("High"))
			tr.isPriorityHigh = true;
		else if(selectedPriorityText.equals("Medium"))
			tr.isPriorityMedium = true;
		else if(selectedPriorityText.equals("Low"))
			tr.isPriorityLow = true;

			// Any booking-type value other than "Others" is treated as a resident booking, and the
			// resident's reference number and name are copied from the resident spinner.
			String selectedBookingType = SpinnerTextValueData.getSelectedValue(spinBookingType, listTransportBookingType);
			if(selectedBookingType.equals("Others"))
			{
				tr.isBookingTypeOthers = true;
				tr.nonResidentDetail = CommonFunctions.getEditTextValue(edtOtherPersonDetails);
			}
			else
			{
				tr.isBookingTypeResident = true;
				ResidentHelper rh = new ResidentHelper(this.listResident, spinResident);
				String residentId = rh.getSelectedPatientReferenceNo();
				String residentName = rh.getSelectedPatientName();
				tr.residentId = residentId;
				tr.residentName = residentName;
			}

		tr.modeOfTransport = SpinnerTextValueData.getSelectedValue(spinModeOfTransport, listModeOfTransport);
		tr.vehicleNumber =  CommonFunctions.getEditTextValue(edtVehicleReferenceNo);

		tr.pickupLocation = pickupLocation;
		tr.destinationLocation=destinationLocation;
		tr.pickupLocationPostalCode=pickupLocationPostalCode;
		tr.destinationLocationPostalCode=destinationLocationPostalCode;


		// The escort id and name come from `listEscotCareGiver` through the escort spinner's
		// selection. Both are left unset when no escort is required.
		if(rbnEscortRequiredYes.isChecked())
		{
			tr.isEscortRequired = true;
			String caregiverId = SpinnerTextValueImageData.getSelectedValue(spinEscortCareGiver, listEscotCareGiver);

			tr.escortCareGiverName =  SpinnerTextValueImageData.getSelectedText(spinEscortCareGiver, listEscotCareGiver);
			tr.escortCareGiverId = caregiverId;
		}
		else
			tr.isEscortRequired = false;
		// When equipment is required, each item text selected in the multi-select is added;
		// otherwise no equipment is recorded.
		if(rbnEquipmentRequiredYes.isChecked())
		{
			tr.isEquipmentRequied = true;
			for(String item : mspinEquipment.getSelectedItemText() )
				tr.addEquipment(item);
		}
		else
			tr.isEquipmentRequied = false;
		tr.pickupPhoneNumber = CommonFunctions.getEditTextValue(edtPickupPhoneNumber);
		tr.remarks = CommonFunctions.getEditTextValue(edtAdditionalRemarks);

		// When repeating, the occurrence's date comes from `pickupTime`, parsed with the server
		// date-time format, and its hour and minute are replaced by the appointment's. For
		// example, a pickup at 08:30 with the appointment set to 10:15 gets an appointment time of
		// 10:15 on that same day. Both branches format in the user date-time format, whereas
		// `pickupRequestTime` keeps the server-format string.
		if(chkRepeats.isChecked())
		{
			Calendar t = CommonUtils.getCalendarForDateString(pickupTime, CommonFunctions.getServerDateTimeFormat());

			t.set(Calendar.HOUR_OF_DAY, selectedAppointmentTime.get(Calendar.HOUR_OF_DAY));
			t.set(Calendar.MINUTE, selectedAppointmentTime.get(Calendar.MINUTE));

			tr.appointmentTime = CommonUtils.getFormattedDate(t, CommonFunctions.getUserDateTimeFormat());
		}
		else
			tr.appointmentTime = CommonUtils.getFormattedDate(selectedAppointmentTime, CommonFunctions.getUserDateTimeFormat());

		tr.pickupRequestTime = pickupTime;
		tr.isConfirmed = false;


		// The `binding_` fields snapshot the form so `updateBasedOnScreenMode` can restore it.
		// They hold location codes or typed texts, the mode each location was in, typed postal
		// codes, the three times and the trip type.
		tr.binding_PickupLocationCode = getSelectedLocationValue(spinPickupLocation, edtPickupLocation, isSpinnerPickupLocationSelected);
		tr.binding_DestinationLocationCode = getSelectedLocationValue(spinDestinationLocation,edtDestinationLocation, isSpinnerDestinationLocationSelected);
		tr.binding_ReturnPickupLocationCode = getSelectedLocationValue(spinReturnPickupLocation, edtReturnPickupLocation, isSpinnerReturnPickupLocationSelected);
		tr.binding_ReturnDestinationLocationCode = getSelectedLocationValue(spinReturnDestination, edtReturnDestination, isSpinnerReturnDestinationLocationSelected);

		tr.binding_PickupLocationSpinnerSelected = isSpinnerPickupLocationSelected;
		tr.binding_DestinationLocationSpinnerSelected = isSpinnerDestinationLocationSelected;
		tr.binding_ReturnPickupLocationSpinnerSelected = isSpinnerReturnPickupLocationSelected;
		tr.binding_ReturnDestinationLocationSpinnerSelected = isSpinnerReturnDestinationLocationSelected;

		// Typed postal codes are kept for restoring only for locations in text mode; spinner-mode
		// locations restore by code alone.
		if(isSpinnerPickupLocationSelected == false)
			tr.binding_PickupLocationPostalCode = CommonFunctions.getEditTextValue(edtPickupLocationPostalCode);
		if(isSpinnerDestinationLocationSelected == false)
			tr.binding_DestinationLocationPostalCode = CommonFunctions.getEditTextValue(edtDestinationPostalCode);
		if(isSpinnerReturnPickupLocationSelected == false)
			tr.binding_ReturnPickupLocationPostalCode = CommonFunctions.getEditTextValue(edtReturnPickupPostalCode);
		if(isSpinnerReturnDestinationLocationSelected == false)
			tr.binding_ReturnDestinationLocationPostalCode = CommonFunctions.getEditTextValue(edtReturnDestinationPostalCode);
		
		tr.binding_PickupTime = getSelectedDate(selectedPickupTime);
		tr.binding_AppointmentTime = getSelectedDate(selectedAppointmentTime);
		tr.binding_ReturnTime = getSelectedDate(selectedReturnTime);
		if(rbnTripTypeTwoWay.isChecked())
			tr.binding_isTwoWay = true;

		// The history starts with a timestamp in server date-time format.
		tr.addHistory(CommonUtils.getFormattedDate(Calendar.getInstance(), CommonFunctions.getServerDateTimeFormat())+" - Transport request created");

		WebServiceAlternative.addTransportRequest(tr);
	}

	/**
	 * Rescheduling replaces rather than edits: the old request is removed, then `save` writes the
	 * form as a new batch with a fresh request id and fresh record ids.
	 */
	void update()
	{
		WebServiceAlternative.deleteTransportObject(selectedTransportRequest);
		save();
	}

	/**
	 * Resets only the free-text fields and the trip and escort radios. If two-way was checked,
	 * checking one-way hides the return panels through the trip listener. Spinners, times and
	 * recurrence are reset by `initScreen`, which calls this.
	 */
	void clear()
	{
		edtOtherPersonDetails.setText("");
		edtAdditionalRemarks.setText("");
		edtVehicleReferenceNo.setText("");
		rbnTripTypeOneWay.setChecked(true);
		rbnTripTypeTwoWay.setChecked(false);
		rbnEscortRequiredYes.setChecked(false);
		rbnEscortRequiredNo.setChecked(false);

	}

	/**
	 * Besides showing or hiding the recurrence section, it pushes the three times back through
	 * their setters, because the label format (time only or date and time) depends on
	 * `chkRepeats`.
	 */
	void toggleRecursiveView(boolean isVisible)
	{
		if(isVisible)
		{
			lltRecursivePlaceHolder.setVisibility(View.VISIBLE);
		}
		else
		{
			lltRecursivePlaceHolder.setVisibility(View.GONE);
		}
		this.setAppointmentDate(selectedAppointmentTime);
		this.setPickupDate(selectedPickupTime);
		this.setReturnDate(selectedReturnTime);
	}

	void toggleTripView(boolean isVisible)
	{
		if(isVisible)
		{
			lltReturnnLocation.setVisibility(View.VISIBLE);
			lltReturnTime.setVisibility(View.VISIBLE);
		}
		else
		{
			lltReturnnLocation.setVisibility(View.GONE);
			lltReturnTime.setVisibility(View.GONE);
		}
	}


	/**
	 * `INVISIBLE` rather than `GONE` keeps the spinner's space in the layout, so neighbouring
	 * fields do not move when escort is toggled.
	 */
	void toggleEscotView(boolean isVisible)
	{
		if(isVisible)
			spinEscortCareGiver.setVisibility(View.VISIBLE);
		else
		{
			spinEscortCareGiver.setVisibility(View.INVISIBLE);
		}
	}

	void toggleEquiptmentView(boolean isVisible)
	{
		if(isVisible)
			mspinEquipment.setVisibility(View.VISIBLE);
		else
			mspinEquipment.setVisibility(View.INVISIBLE);
	}
	/**
	 * Hides the resident panel, the other-person field and the dashboard button first, then shows
	 * only what the arguments ask for. Passing false twice leaves all three hidden.
	 */
	void toggleBookingTypeView(boolean isResident, boolean isOthers)
	{
		lltResidentDetail.setVisibility(View.GONE);
		edtOtherPersonDetails.setVisibility(View.GONE);
		btnAddToDashBoard.setVisibility(View.INVISIBLE);

		if(isResident)
		{
			lltResidentDetail.setVisibility(View.VISIBLE);
			btnAddToDashBoard.setVisibility(View.VISIBLE);
		}
		if(isOthers)
		{
			edtOtherPersonDetails.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Nothing is bound until the resident response fills `listResident`; `onParse` calls this
	 * again once the data arrives. The adapter receives the lazy-binding flag and the "please
	 * select" hint.
	 */
	void bindResidentSpinner()
	{
		if(listResident != null)
		{
            PatientListAdapter simpleAdap = new PatientListAdapter(getActivity(), listResident, this.isSpinnerResidentSelected, this.getResources().getString(R.string.spinner_hint_please_select));
			spinResident.setAdapter(simpleAdap);
		}
	}

	/**
	 * Converts the caregivers into text, value and image entries on every bind, replacing
	 * `listEscotCareGiver`. Escort lookups at save time read this list.
	 */
	void bindEscotCareGiverSpinner()
	{
		if(listCaregiver != null)
		{
			listEscotCareGiver = CommonFunctions.getSpinnerTextValueImageDataListForCaretaker(listCaregiver);
			SpinnerTextImageAdapter imgAdap = new SpinnerTextImageAdapter(getActivity(), listEscotCareGiver, isSpinnerEscotCareGiverSelected, "Please Select Escort");
			spinEscortCareGiver.setAdapter(imgAdap);
		}
	}
	/**
	 * Fetches the priorities again on every bind; `updateBasedOnScreenMode` selects by index
	 * afterwards, so the order returned here matters.
	 */
	void bindPrioritySpinner()
	{
		listPriority = DataModal.getPriority();
		if(listPriority != null)
		{
			SpinnerSimpleTextAdapter simpleAdap = new SpinnerSimpleTextAdapter(getActivity(), listPriority, this.isSpinnerPrioritySelected);
			spinPriority.setAdapter(simpleAdap);
		}
	}
	void bindTransportModeSpinner()
	{
		listModeOfTransport = DataModal.getTransportMode();
		if(listModeOfTransport != null)
		{
			SpinnerSimpleTextAdapter simpleAdap = new SpinnerSimpleTextAdapter(getActivity(), listModeOfTransport, this.isSpinnerModeOfTransportSelected);
			spinModeOfTransport.setAdapter(simpleAdap);
		}
	}
	/**
	 * Its positions drive the booking-type listener: position 0 means resident and any other
	 * position means others.
	 */
	void bindBookingTypeSpinner()
	{
		listTransportBookingType = DataModal.getTransportBookingType();
		if(listTransportBookingType != null)
		{
			SpinnerSimpleTextAdapter simpleAdap = new SpinnerSimpleTextAdapter(getActivity(), listTransportBookingType, this.isSpinnerBookingTypeSelected);
			spinBookingType.setAdapter(simpleAdap);
		}
	}
	/**
	 * Each location bind fetches the list again and rebinds one spinner with that spinner's own
	 * flag; the four location binds differ only in spinner and flag.
	 */
	void bindPickupLocationSpinner()
	{
		listLocations = DataModal.getTransportLocation();
		if(listLocations != null)
		{
			SpinnerSimpleTextAdapter simpleAdap = new SpinnerSimpleTextAdapter(getActivity(), listLocations, this.isSpinnerPickupLocationSelected, "Please Select Location");
			spinPickupLocation.setAdapter(simpleAdap);
		}
	}

	void bindDestinationLocationSpinner()
	{
		listLocations = DataModal.getTransportLocation();
		if(listLocations != null)
		{
			SpinnerSimpleTextAdapter simpleAdap = new SpinnerSimpleTextAdapter(getActivity(), listLocations, isSpinnerDestinationLocationSelected, "Please Select Location");
			spinDestinationLocation.setAdapter(simpleAdap);
		}
	}

	void bindReturnPickupLocationSpinner()
	{
		listLocations = DataModal.getTransportLocation();
		if(listLocations != null)
		{
			SpinnerSimpleTextAdapter simpleAdap = new SpinnerSimpleTextAdapter(getActivity(), listLocations, this.isSpinnerReturnPickupLocationSelected, "Please Select Location");
			spinReturnPickupLocation.setAdapter(simpleAdap);
		}
	}

	void bindReturnDestinationLocationSpinner()
	{
		listLocations = DataModal.getTransportLocation();
		if(listLocations != null)
		{
			SpinnerSimpleTextAdapter simpleAdap = new SpinnerSimpleTextAdapter(getActivity(), listLocations, this.isSpinnerReturnDestinationLocationSelected, "Please Select Location");
			spinReturnDestination.setAdapter(simpleAdap);
		}
	}

	/**
	 * Binds the equipment multi-select with "All" as its summary text and this fragment as
	 * listener. On reschedule, `bindSelectedItems` runs after this so the stored items are ticked
	 * on the fresh items.
	 */
	void bindEquipmentSpinner()
	{
		listEquipment = DataModal.getTransportEquipment();
		if(listEquipment != null)
		{
			mspinEquipment.setItems(listEquipment, "All", this, isSpinnerEquipmentSelected);
		}
	}


	/**
	 * Stores the given calendar itself rather than a copy. The label shows a time when repeating
	 * and a date and time otherwise.
	 */
	public void setPickupDate(Calendar calendar) 
	{
		selectedPickupTime = calendar;
		if(chkRepeats.isChecked())
			txtPickupTime.setText(CommonUtils.getFormattedDate(calendar, CommonFunctions.getUserTimeFormat()));
		else
			txtPickupTime.setText(CommonUtils.getFormattedDate(calendar, CommonFunctions.getUserDateTimeFormat()));
	}


	public void setAppointmentDate(Calendar calendar) 
	{
		selectedAppointmentTime = calendar;
		if(chkRepeats.isChecked())
			txtAppointmentTime.setText(CommonUtils.getFormattedDate(calendar, CommonFunctions.getUserTimeFormat()));
		else
			txtAppointmentTime.setText(CommonUtils.getFormattedDate(calendar, CommonFunctions.getUserDateTimeFormat()));
	}

	/**
	 * Same as `setPickupDate`, for the return time.
	 */
	public void setReturnDate(Calendar selectedReturnTime) {
		this.selectedReturnTime = selectedReturnTime;
		if(chkRepeats.isChecked()){
			txtReturnTime.setText(CommonUtils.getFormattedDate(selectedReturnTime, CommonFunctions.getUserTimeFormat()));
		}else{
			txtReturnTime.setText(CommonUtils.getFormattedDate(selectedReturnTime, CommonFunctions.getUserDateTimeFormat()));
		}
	}

	/**
	 * Resets the form to create defaults, then applies the screen mode. Adapters are bound first
	 * so later steps can select items. The three times are set to now before the recurrence
	 * section is reset. `updateBasedOnScreenMode` runs last so reschedule values override every
	 * default set here.
	 */
	void initScreen() {
		bindResidentSpinner();
		bindPrioritySpinner();
		bindEscotCareGiverSpinner();
		bindBookingTypeSpinner();
		bindPickupLocationSpinner();
		bindDestinationLocationSpinner();
		bindReturnPickupLocationSpinner();
		bindReturnDestinationLocationSpinner();
		bindEquipmentSpinner();
		bindTransportModeSpinner();
		
		// Update is hidden and Save shown as defaults; `updateBasedOnScreenMode` hides both again
		// and decides the final state.
		btnUpdate.setVisibility(View.GONE);

		btnSave.setVisibility(View.VISIBLE);

		btnAddToDashBoard.setVisibility(View.INVISIBLE);

		clear();

		selectedPickupTime = Calendar.getInstance();
		selectedAppointmentTime = Calendar.getInstance();
		selectedReturnTime = Calendar.getInstance();
		setAppointmentDate(selectedAppointmentTime);
		setPickupDate(selectedPickupTime);
		setReturnDate(selectedReturnTime);
		toggleBookingTypeView(false,false);
		toggleTripView(false);
		toggleEscotView(false);
		toggleEquiptmentView(false);
		initRecursiveScreen();
		
		updateBasedOnScreenMode();
	}

	/**
	 * Finds the booking widgets in the inflated layout; the recurrence widgets are found
	 * separately by `getRecurranceUIReference`.
	 */
	void getUIReference(View view) {
		btnSave = (Button) view.findViewById(R.id.btnSave);
		btnClear = (Button) view.findViewById(R.id.btnClear);
		btnCancel = (Button) view.findViewById(R.id.btnCancel);
		btnUpdate = (Button) view.findViewById(R.id.btnUpdate);
		btnAddToDashBoard = (Button) view.findViewById(R.id.btnAddToDashBoard);

		spinBookingType = (Spinner) view.findViewById(R.id.spinBookingType);
		spinPriority = (Spinner) view.findViewById(R.id.spinPriority);
		spinResident = (Spinner) view.findViewById(R.id.spinResident);
		mspinEquipment = (MultiSpinner) view.findViewById(R.id.mspinEquipment);
		spinEscortCareGiver = (Spinner) view.findViewById(R.id.spinEscortCareGiver);
		spinPickupLocation = (Spinner) view.findViewById(R.id.spinPickupLocation);
		spinDestinationLocation = (Spinner) view.findViewById(R.id.spinDestinationLocation);
		spinReturnPickupLocation = (Spinner) view.findViewById(R.id.spinReturnPickupLocation);
		spinReturnDestination = (Spinner) view.findViewById(R.id.spinReturnDestination);
		spinModeOfTransport = (Spinner) view.findViewById(R.id.spinModeOfTransport);

		edtOtherPersonDetails = (EditText) view.findViewById(R.id.edtOtherPersonDetails);
		edtAdditionalRemarks = (EditText) view.findViewById(R.id.edtAdditionalRemarks);
		edtVehicleReferenceNo = (EditText) view.findViewById(R.id.edtVehicleReferenceNo);
		
		lltResidentDetail = (ViewGroup)view.findViewById(R.id.lltResidentDetail);

		imgAppointmentTime = (ImageView) view.findViewById(R.id.imgAppointmentTime);
		txtAppointmentTime = (TextView) view.findViewById(R.id.txtAppointmentTime);

		imgPickupTime = (ImageView) view.findViewById(R.id.imgPickupTime);
		txtPickupTime = (TextView) view.findViewById(R.id.txtPickupTime);

		imgReturnTime = (ImageView) view.findViewById(R.id.imgReturnTime);
		txtReturnTime = (TextView) view.findViewById(R.id.txtReturnTime);

		lltReturnTime= (ViewGroup)view.findViewById(R.id.lltReturnTime);
		lltReturnnLocation= (ViewGroup)view.findViewById(R.id.lltReturnnLocation);
		lltRecursivePlaceHolder = (ViewGroup)view.findViewById(R.id.lltRecursivePlaceHolder);
		
		rbnTripTypeOneWay = (RadioButton) view.findViewById(R.id.rbnTripTypeOneWay);
		rbnTripTypeTwoWay = (RadioButton) view.findViewById(R.id.rbnTripTypeTwoWay);

		rbnEscortRequiredYes = (RadioButton) view.findViewById(R.id.rbnEscortRequiredYes);
		rbnEscortRequiredNo = (RadioButton) view.findViewById(R.id.rbnEscortRequiredNo);

		rbnEquipmentRequiredYes = (RadioButton) view.findViewById(R.id.rbnEquipmentRequiredYes);
		rbnEquipmentRequiredNo = (RadioButton) view.findViewById(R.id.rbnEquipmentRequiredNo);

		chkRepeats = (CheckBox) view.findViewById(R.id.chkRepeats);
		

		edtPickupLocation = (EditText) view.findViewById(R.id.edtPickupLocation);
		edtReturnDestination = (EditText) view.findViewById(R.id.edtReturnDestination);
		edtReturnPickupLocation = (EditText) view.findViewById(R.id.edtReturnPickupLocation);
		edtDestinationLocation = (EditText) view.findViewById(R.id.edtDestinationLocation);
		
		edtPickupLocationPostalCode = (EditText) view.findViewById(R.id.edtPickupLocationPostalCode);
		edtReturnDestinationPostalCode = (EditText) view.findViewById(R.id.edtReturnDestinationPostalCode);
		edtReturnPickupPostalCode = (EditText) view.findViewById(R.id.edtReturnPickupPostalCode);
		edtDestinationPostalCode = (EditText) view.findViewById(R.id.edtDestinationPostalCode);
		edtPickupPhoneNumber = (EditText) view.findViewById(R.id.edtPickupPhoneNumber);
		
		txtViewCapacity = (TextView) view.findViewById(R.id.txtViewCapacity);
		// The capacity link starts hidden and appears only when the mode-of-transport listener
		// picks the first entry.
		setViewInHouseAmbulanceCapacity(false);
		
		
	}
	
	/**
	 * Shows an underlined label or hides the link entirely. The span runs from 0 to the text
	 * length; "View Capacity" has 13 characters, so all 13 are underlined.
	 */
	void setViewInHouseAmbulanceCapacity(Boolean isVisible){
		if(isVisible==false){
			txtViewCapacity.setVisibility(View.GONE);
		}else{
			String displayText = "View Capacity";
			SpannableString spannableString = new SpannableString(displayText);
			spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
			txtViewCapacity.setText(spannableString);
			txtViewCapacity.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Both buttons are hidden first. Reschedule shows Update and restores every field from
	 * `selectedTransportRequest`; create shows Save. The permission checks then hide whichever
	 * button the user may not use.
	 */
	void updateBasedOnScreenMode() {
		// In reschedule mode selectedTransportRequest must already be set. Anything thrown inside
		// the try stops the remaining steps; the catch logs it and still applies the permission checks.
		try {
			btnSave.setVisibility(View.GONE);

			btnUpdate.setVisibility(View.GONE);

			if (activeScreenMode == TransportEntryMode.TransportMODERESCHEDULE) {
				btnUpdate.setVisibility(View.VISIBLE);

				// Each flag is set before its bind so the adapter is built in selected mode and
				// the selection listener no longer returns early. Index 0 for resident and index 1
				// for others match the booking-type listener's split.
				isSpinnerBookingTypeSelected = true;
				bindBookingTypeSpinner();
				if (this.selectedTransportRequest.isBookingTypeResident) {
					spinBookingType.setSelection(0);
					toggleBookingTypeView(true, false);
				} else {
					spinBookingType.setSelection(1);
					toggleBookingTypeView(false, true);
					CommonFunctions.setEditTextValue(edtOtherPersonDetails,	selectedTransportRequest.nonResidentDetail);
					
				}

				isSpinnerPrioritySelected = true;
				bindPrioritySpinner();
				// Indexes 0, 1 and 2 for High, Medium and Low must match the order
				// `DataModal.getPriority` returns. If none of the three flags is set, no priority
				// is selected here.
				if (this.selectedTransportRequest.isPriorityHigh) {
					spinPriority.setSelection(0);
				} else if (this.selectedTransportRequest.isPriorityMedium) {
					spinPriority.setSelection(1);
				} else if (this.selectedTransportRequest.isPriorityLow) {
					spinPriority.setSelection(2);
				}
				
				isSpinnerModeOfTransportSelected = true;
				bindTransportModeSpinner();
				CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinModeOfTransport, selectedTransportRequest.modeOfTransport);
				this.edtVehicleReferenceNo.setText(selectedTransportRequest.vehicleNumber);
				CommonFunctions.setEditTextValue(edtPickupPhoneNumber, selectedTransportRequest.pickupPhoneNumber);
				
				
				// The toggle is called explicitly because `setChecked` fires the trip listener
				// only when the checked state actually changes.
				if (selectedTransportRequest.binding_isTwoWay) {
					rbnTripTypeTwoWay.setChecked(true);
					toggleTripView(true);
				} else {
					rbnTripTypeOneWay.setChecked(true);
					toggleTripView(false);
				}
				// Each location is restored either into its spinner, by stored code, or into its
				// text field together with the typed postal code. Setting non-empty text fires
				// that field's watcher, which keeps the location in text mode. The outbound
				// locations are restored before the return ones, so anything an outbound watcher
				// copies into a return field is overwritten afterwards.
				if(selectedTransportRequest.binding_PickupLocationSpinnerSelected==true){
					isSpinnerPickupLocationSelected = true;
					bindPickupLocationSpinner();
					CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinPickupLocation, selectedTransportRequest.binding_PickupLocationCode);
				}else{
					this.edtPickupLocation.setText(selectedTransportRequest.binding_PickupLocationCode);
					CommonFunctions.setEditTextValue(edtPickupLocationPostalCode, selectedTransportRequest.binding_PickupLocationPostalCode);
				}
				
				if(selectedTransportRequest.binding_DestinationLocationSpinnerSelected==true){
					isSpinnerDestinationLocationSelected = true;
					bindDestinationLocationSpinner();
					CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinDestinationLocation, selectedTransportRequest.binding_DestinationLocationCode);
				}else{
					this.edtDestinationLocation.setText(selectedTransportRequest.binding_DestinationLocationCode);
					CommonFunctions.setEditTextValue(edtDestinationPostalCode, selectedTransportRequest.binding_DestinationLocationPostalCode);
				}
				
				if(selectedTransportRequest.binding_ReturnPickupLocationSpinnerSelected==true){
					isSpinnerReturnPickupLocationSelected = true;
					bindReturnPickupLocationSpinner();
					CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinReturnPickupLocation, selectedTransportRequest.binding_ReturnPickupLocationCode);
				}else{
					this.edtReturnPickupLocation.setText(selectedTransportRequest.binding_ReturnPickupLocationCode);
					CommonFunctions.setEditTextValue(edtReturnPickupPostalCode, selectedTransportRequest.binding_ReturnPickupLocationPostalCode);
				}
				
				if(selectedTransportRequest.binding_ReturnDestinationLocationSpinnerSelected==true){
					isSpinnerReturnDestinationLocationSelected = true;
					bindReturnDestinationLocationSpinner();
					CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinReturnDestination, selectedTransportRequest.binding_ReturnDestinationLocationCode);
				}else{
					this.edtReturnDestination.setText(selectedTransportRequest.binding_ReturnDestinationLocationCode);
					CommonFunctions.setEditTextValue(edtReturnDestinationPostalCode, selectedTransportRequest.binding_ReturnDestinationLocationPostalCode);
				}
				
				// Only the escort radio and visibility are restored here. The caregiver itself is
				// selected in `checkAndUpdateCaregiverListData`, once the caregiver list has
				// arrived.
				if (selectedTransportRequest.isEscortRequired) {
					rbnEscortRequiredYes.setChecked(true);
					toggleEscotView(true);
					
				} else {
					rbnEscortRequiredNo.setChecked(true);
					toggleEscotView(false);
				}

				// The equipment spinner is bound in selected mode before the stored items are
				// applied, so `bindSelectedItems` works on the fresh items.
				if (selectedTransportRequest.isEquipmentRequied) {
					rbnEquipmentRequiredYes.setChecked(true);
					toggleEquiptmentView(true);

					isSpinnerEquipmentSelected = true;
					bindEquipmentSpinner();
					if (selectedTransportRequest.getListEquipment() != null) {
						this.mspinEquipment.bindSelectedItems(selectedTransportRequest.getListEquipment());
					}
				} else {
					rbnEquipmentRequiredNo.setChecked(true);
					toggleEquiptmentView(false);
				}

				edtAdditionalRemarks.setText(selectedTransportRequest.remarks);

				// Recurring requests store pickup, appointment and return as time-only strings, so
				// they are parsed with the server time format, matching the format split in
				// setReturnDate.
				if(selectedTransportRequest.isRecurring){
					
					chkRepeats.setChecked(true);
					
					selectedPickupTime = CommonUtils.getCalendarForDateString(selectedTransportRequest.binding_PickupTime, CommonFunctions.getServerTimeFormat());
					selectedAppointmentTime = CommonUtils.getCalendarForDateString(selectedTransportRequest.binding_AppointmentTime, CommonFunctions.getServerTimeFormat());
					
					if(selectedTransportRequest.binding_isTwoWay){
						selectedReturnTime = CommonUtils.getCalendarForDateString(selectedTransportRequest.binding_ReturnTime, CommonFunctions.getServerTimeFormat());
					}
					
					// This refresh uses whichever pattern radio is currently checked.
					// `rebindRecurrenceInfo` then checks the stored pattern and refreshes the
					// panels again.
					toggleRecursiveModeView();
					if(selectedTransportRequest.recurrenceInoObject!=null){
						rebindRecurrenceInfo(selectedTransportRequest.recurrenceInoObject);
					}
					
					// Runs after the times have been parsed. It shows the recurrence section and
					// passes the times through the setters so the labels show a time only.
					toggleRecursiveView(true);
					
				}else{
					// A one-off request is parsed as full date-times. For a one-way request,
					// `selectedReturnTime` keeps the "now" value set by `initScreen`.
					selectedPickupTime = CommonUtils.getCalendarForDateString(selectedTransportRequest.binding_PickupTime, CommonFunctions.getServerDateTimeFormat());
					selectedAppointmentTime = CommonUtils.getCalendarForDateString(selectedTransportRequest.binding_AppointmentTime, CommonFunctions.getServerDateTimeFormat());
					
					if(selectedTransportRequest.binding_isTwoWay){
						selectedReturnTime = CommonUtils.getCalendarForDateString(selectedTransportRequest.binding_ReturnTime, CommonFunctions.getServerDateTimeFormat());
					}
					// `initRecursiveScreen` has already unchecked the repeat box, so the labels
					// are formatted as date-times before this explicit uncheck.
					toggleRecursiveView(false);
					chkRepeats.setChecked(false);
				}
				
			} else if (activeScreenMode == TransportEntryMode.TransportMODECREATE) {
				btnSave.setVisibility(View.VISIBLE);
			}

			if (!bUserPermissionCanAdd) {
				btnSave.setVisibility(View.INVISIBLE);
			}

			if (!bUserPermissionCanEdit) {
				btnUpdate.setVisibility(View.INVISIBLE);
			}
		} catch (Exception ex) {
			Log.e(TAG, "Could not restore transport request", ex);
			if (!bUserPermissionCanAdd) {
				btnSave.setVisibility(View.INVISIBLE);
			}
			if (!bUserPermissionCanEdit) {
				btnUpdate.setVisibility(View.INVISIBLE);
			}
		}
	

	}

    /**
     * Called from `onParse` once residents arrive, because `initScreen` ran before the list
     * existed. For a resident booking in reschedule mode, it binds the resident spinner in
     * selected mode and selects the stored resident id.
     */
    public void checkAndUpdtePatientListData() {
        if (activeScreenMode == TransportEntryMode.TransportMODERESCHEDULE && selectedTransportRequest.isBookingTypeResident) {
            isSpinnerResidentSelected = true;
            bindResidentSpinner();
            SpinnerHelper.selectResidentSpinner1(spinResident, selectedTransportRequest.residentId, listResident);
        }
    }


    /**
     * The strings matched here ("daily", "weekday", "daynumber", "day", "NoEnd" and so on) are the
     * ones `getRecurrenceInfoObject` writes, so both must change together. Day and exclusion flags
     * use 1 for checked; any other value leaves the box unchecked.
     */
    void rebindRecurrenceInfo(RecurrenceDataContainer.RecurrenceData recurrenceData) {
        String recurrencePattern = recurrenceData.recurrencePattern;

        // A pattern string matching none of the five branches leaves the pattern radios as they
        // were.
        if (recurrencePattern.equals("daily")) {
            rbnRecurrencePatternDaily.setChecked(true);

            String recurrenceDailyMode = recurrenceData.recurrenceDailyMode;

            // Any daily mode other than "weekday" restores the every-N-days option with the stored
            // count.
            if (recurrenceDailyMode.equals("weekday")) {
                rdbRecursiveDailyModeEveryWeekDay.setChecked(true);
            } else {
                rdbRecurrenceDailyEveryDay.setChecked(true);

                CommonFunctions.setEditTextValue(edtRecursiveDailyModeNoofDay, recurrenceData.recurrenceDailyRangeCount);

            }


        } else if (recurrencePattern.equals("weekly")) {
            rbnRecurrencePatternWeekly.setChecked(true);

            boolean recurrenceIsMondaySelected = recurrenceData.recurrenceIsMondaySelected == 1 ? true : false;
            boolean recurrenceIsTuesdaySelected = recurrenceData.recurrenceIsTuesdaySelected == 1 ? true : false;

            boolean recurrenceIsWednesdaySelected = recurrenceData.recurrenceIsWednesdaySelected == 1 ? true : false;
            boolean recurrenceIsThursdaySelected = recurrenceData.recurrenceIsThursdaySelected == 1 ? true : false;

            boolean recurrenceIsFridaySelected = recurrenceData.recurrenceIsFridaySelected == 1 ? true : false;
            boolean recurrenceIsSaturdaySelected = recurrenceData.recurrenceIsSaturdaySelected == 1 ? true : false;
            boolean recurrenceIsSundaySelected = recurrenceData.recurrenceIsSundaySelected == 1 ? true : false;

            chkRepeatMonday.setChecked(recurrenceIsMondaySelected);

            chkRepeatTuesday.setChecked(recurrenceIsTuesdaySelected);
            chkRepeatWednesday.setChecked(recurrenceIsWednesdaySelected);
            chkRepeatThursday.setChecked(recurrenceIsThursdaySelected);

            chkRepeatFriday.setChecked(recurrenceIsFridaySelected);
            chkRepeatSaturday.setChecked(recurrenceIsSaturdaySelected);
            chkRepeatSunday.setChecked(recurrenceIsSundaySelected);

            CommonFunctions.setEditTextValue(edtRecursiveWeeklyModeNoofWeeks, recurrenceData.recurrenceWeeklyRangeCount);

        } else if (recurrencePattern.equals("monthly")) {
            rbnRecurrencePatternMontly.setChecked(true);

            String recurrenceMontlySelectedMode = recurrenceData.recurrenceMontlySelectedMode;
            // A monthly mode other than "daynumber" or "day" leaves both monthly options
            // unchanged.
            if (recurrenceMontlySelectedMode.equals("daynumber")) {
                rdbRecurrenceMontlyDate.setChecked(true);

                CommonFunctions.setEditTextValue(edtRecursiveMontlyModeOption1NoofDate, recurrenceData.recurrenceMontlyDayNumber);
                CommonFunctions.setEditTextValue(edtRecursiveMontlyModeOption1NoofMonth, recurrenceData.recurrenceMontlyRangeCount);

            } else if (recurrenceMontlySelectedMode.equals("day")) {
                rdbRecurrenceMontlyParticularDayName.setChecked(true);

                CommonFunctions.setEditTextValue(edtRecursiveMontlyModeOption2NoofMonth, recurrenceData.recurrenceMontlyRangeCount);
                // Each flag is set before its bind so the spinner is built in selected mode; the
                // stored values are then selected by value.
                isRecursiveMonthlyModeOption2EverySelected = true;
                bindEveryListSpinner1();
                isRecursiveMonthlyModeOption2DayNameSelected = true;
                bindDayNameSpinner1();

                CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinRecursiveMontlyModeOption2Every, recurrenceData.recurrenceDayRepeatType);
                CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinRecursiveMontlyModeOption2DayName, recurrenceData.recurrenceDayRepeatName);

            }


        } else if (recurrencePattern.equals("yearly")) {
            rbnRecurrencePatternYearly.setChecked(true);

            // The yearly interval is restored whichever yearly option was saved.
            CommonFunctions.setEditTextValue(edtYearlyModeEveryYear, recurrenceData.recurrenceYearlyRangeCount);

            String recurrenceYealySelectedMode = recurrenceData.recurrenceYealySelectedMode;
            if (recurrenceYealySelectedMode.equals("daynumber")) {
                rdbRecurrenceYearlyDate.setChecked(true);

                isRecursiveYearlyModeOption2MonthNameSelected = true;
                bindMonthNameSpinner1();

                CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinRecursiveYearlyModeOption2MonthName, recurrenceData.recurrenceMonthName);
                CommonFunctions.setEditTextValue(edtYearlyModeEveryDateNumber, recurrenceData.recurrenceYealyDayNumber);

            } else if (recurrenceYealySelectedMode.equals("day")) {
                rdbRecurrenceYearlyParticularDayName.setChecked(true);

                isRecursiveYearlyModeOption3EverySelected = true;

                bindEveryListSpinner2();

                isRecursiveYearlyModeOption3DayNameSelected = true;
                bindDayNameSpinner2();

                isRecursiveYearlyModeOption3MonthNameSelected = true;
                bindMonthNameSpinner2();

                CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinRecursiveYearlyModeOption3Every, recurrenceData.recurrenceDayRepeatType);
                CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinRecursiveYearlyModeOption3DayName, recurrenceData.recurrenceDayRepeatName);
                CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinRecursiveYearlyModeOption3MonthName, recurrenceData.recurrenceMonthName);

            }


        } else if (recurrencePattern.equals("hourly")) {
            rbnRecurrencePatternHourly.setChecked(true);

            // a non-empty range count means the days-count option was used; otherwise the weekday boxes were
            boolean recurrenceIsDaysCountSelected = (recurrenceData.recurrenceHourlyRepeatRangeCount != null && !recurrenceData.recurrenceHourlyRepeatRangeCount.equals("")) ? true : false;

            if (recurrenceIsDaysCountSelected) {
                CommonFunctions.setEditTextValue(edtRecursiveHourlyModeNoofDay, recurrenceData.recurrenceHourlyRepeatRangeCount);

            } else {
                boolean recurrenceIsMondaySelected = recurrenceData.recurrenceIsMondaySelected == 1 ? true : false;
                boolean recurrenceIsTuesdaySelected = recurrenceData.recurrenceIsTuesdaySelected == 1 ? true : false;

                boolean recurrenceIsWednesdaySelected = recurrenceData.recurrenceIsWednesdaySelected == 1 ? true : false;
                boolean recurrenceIsThursdaySelected = recurrenceData.recurrenceIsThursdaySelected == 1 ? true : false;

                boolean recurrenceIsFridaySelected = recurrenceData.recurrenceIsFridaySelected == 1 ? true : false;
                boolean recurrenceIsSaturdaySelected = recurrenceData.recurrenceIsSaturdaySelected == 1 ? true : false;
                boolean recurrenceIsSundaySelected = recurrenceData.recurrenceIsSundaySelected == 1 ? true : false;

                chkHourlyRepeatMonday.setChecked(recurrenceIsMondaySelected);

                chkHourlyRepeatTuesday.setChecked(recurrenceIsTuesdaySelected);
                chkHourlyRepeatWednesday.setChecked(recurrenceIsWednesdaySelected);
                chkHourlyRepeatThursday.setChecked(recurrenceIsThursdaySelected);

                chkHourlyRepeatFriday.setChecked(recurrenceIsFridaySelected);
                chkHourlyRepeatSaturday.setChecked(recurrenceIsSaturdaySelected);
                chkHourlyRepeatSunday.setChecked(recurrenceIsSundaySelected);
            }
            isHourlyRepeatTypeSelected = true;
            bindHourlyRepeatTypeSpinner();

            CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinHourlyRepeatType, recurrenceData.recurrenceHourlyRepeatType);

        }


        // For each flagged option, this restores the flag, checks the box, rebinds the spinner in
        // selected mode, selects the stored option and fills the day count. Options that are not
        // flagged keep their current state. Checking the box triggers no extra work, because that
        // listener acts only on unchecking.
        boolean recurrenceIsExcludeOptionPublicHolidaySelected = recurrenceData.isExcludeOptionPublicHolidaySelected == 1 ? true : false;
        boolean recurrenceIsExcludeOptionSaturdaySelected = recurrenceData.isExcludeOptionSaturdaySelected == 1 ? true : false;
        boolean recurrenceIsExcludeOptionSundaySelected = recurrenceData.isExcludeOptionSundaySelected == 1 ? true : false;

        boolean recurrenceIsExcludeOptionMondaySelected = recurrenceData.isExcludeOptionMondaySelected == 1 ? true : false;
        boolean recurrenceIsExcludeOptionTuesdaySelected = recurrenceData.isExcludeOptionTuesdaySelected == 1 ? true : false;
        boolean recurrenceIsExcludeOptionWednesdaySelected = recurrenceData.isExcludeOptionWednesdaySelected == 1 ? true : false;
        boolean recurrenceIsExcludeOptionThursdaySelected = recurrenceData.isExcludeOptionThursdaySelected == 1 ? true : false;
        boolean recurrenceIsExcludeOptionFridaySelected = recurrenceData.isExcludeOptionFridaySelected == 1 ? true : false;

        if (recurrenceIsExcludeOptionPublicHolidaySelected) {
            isRecurringExcldueOptionForPublicHolidaySelected = true;
            chkRecurringExcldueOptionForPublicHoliday.setChecked(true);
            bindRecurringExcldueOption(spinRecurringExcldueOptionForPublicHoliday, true);

            CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinRecurringExcldueOptionForPublicHoliday, recurrenceData.excludePublicHolidayOption);
            CommonFunctions.setEditTextValue(edtRecurringExcldueOptionDaysForPublicHoliday, recurrenceData.excludePublicHolidayDayCount);
        }
        if (recurrenceIsExcludeOptionSaturdaySelected) {
            isRecurringExcldueOptionForSaturdaySelected = true;
            chkRecurringExcldueOptionForSaturday.setChecked(true);
            bindRecurringExcldueOption(spinRecurringExcldueOptionForSaturday, true);

            CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinRecurringExcldueOptionForSaturday, recurrenceData.excludeSaturdayOption);
            CommonFunctions.setEditTextValue(edtRecurringExcldueOptionDaysForSaturday, recurrenceData.excludeSaturdayDayCount);

        }
        if (recurrenceIsExcludeOptionSundaySelected) {
            isRecurringExcldueOptionForSundaySelected = true;
            chkRecurringExcldueOptionForSunday.setChecked(true);
            bindRecurringExcldueOption(spinRecurringExcldueOptionForSunday, true);

            CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinRecurringExcldueOptionForSunday, recurrenceData.excludeSundayOption);
            CommonFunctions.setEditTextValue(edtRecurringExcldueOptionDaysForSunday, recurrenceData.excludeSundayDayCount);

        }

        if (recurrenceIsExcludeOptionMondaySelected) {
            isRecurringExcldueOptionForMondaySelected = true;
            chkRecurringExcldueOptionForMonday.setChecked(true);
            bindRecurringExcldueOption(spinRecurringExcldueOptionForMonday, true);

            CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinRecurringExcldueOptionForMonday, recurrenceData.excludeMondayOption);
            CommonFunctions.setEditTextValue(edtRecurringExcldueOptionDaysForMonday, recurrenceData.excludeMondayDayCount);

        }
        if (recurrenceIsExcludeOptionTuesdaySelected) {
            isRecurringExcldueOptionForTuesdaySelected = true;
            chkRecurringExcldueOptionForTuesday.setChecked(true);
            bindRecurringExcldueOption(spinRecurringExcldueOptionForTuesday, true);

            CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinRecurringExcldueOptionForTuesday, recurrenceData.excludeTuesdayOption);
            CommonFunctions.setEditTextValue(edtRecurringExcldueOptionDaysForTuesday, recurrenceData.excludeTuesdayDayCount);

        }
        if (recurrenceIsExcludeOptionWednesdaySelected) {
            isRecurringExcldueOptionForWednesdaySelected = true;
            chkRecurringExcldueOptionForWednesday.setChecked(true);
            bindRecurringExcldueOption(spinRecurringExcldueOptionForWednesday, true);

            CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinRecurringExcldueOptionForWednesday, recurrenceData.excludeWednesdayOption);
            CommonFunctions.setEditTextValue(edtRecurringExcldueOptionDaysForWednesday, recurrenceData.excludeWednesdayDayCount);

        }
        if (recurrenceIsExcludeOptionThursdaySelected) {
            isRecurringExcldueOptionForThursdaySelected = true;
            chkRecurringExcldueOptionForThursday.setChecked(true);
            bindRecurringExcldueOption(spinRecurringExcldueOptionForThursday, true);

            CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinRecurringExcldueOptionForThursday, recurrenceData.excludeThursdayOption);

            CommonFunctions.setEditTextValue(edtRecurringExcldueOptionDaysForThursday, recurrenceData.excludeThursdayDayCount);
        }
        if (recurrenceIsExcludeOptionFridaySelected) {
            isRecurringExcldueOptionForFridaySelected = true;
            chkRecurringExcldueOptionForFriday.setChecked(true);
            bindRecurringExcldueOption(spinRecurringExcldueOptionForFriday, true);

            CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinRecurringExcldueOptionForFriday, recurrenceData.excludeFridayOption);
            CommonFunctions.setEditTextValue(edtRecurringExcldueOptionDaysForFriday, recurrenceData.excludeFridayDayCount);
        }


        // Parsed with the server date format, the same format `getRecurrenceInfoObject` writes the
        // start date in.
        selectedRecurrenceStartDate = CommonUtils.getCalendarForDateString(recurrenceData.recurringStartDate, CommonFunctions.getServerDateFormat());
        setRecurrenceStartDate(selectedRecurrenceStartDate);

        String recurrenceRangeSelectionMode = recurrenceData.recurrenceRangeSelectionMode;

        rdbRecurrenceRangeNoEnd.setChecked(false);
        rdbRecurrenceRangeEndAfter.setChecked(false);
        rdbRecurrenceRangeNoEnd.setChecked(false);

        // A range mode matching none of the three strings leaves all three range radios unchecked.
        if (recurrenceRangeSelectionMode.equals("NoEnd")) {
            rdbRecurrenceRangeNoEnd.setChecked(true);
        } else if (recurrenceRangeSelectionMode.equals("EndAfter")) {
            rdbRecurrenceRangeEndAfter.setChecked(true);
            CommonFunctions.setEditTextValue(edtRecurrenceRangeEndAfterOccurance, recurrenceData.recurrenceRangeEndAfterRangeCount);

        } else if (recurrenceRangeSelectionMode.equals("EndBy")) {
            rdbRecurrenceRangeEndBy.setChecked(true);
            selectedRecurrenceEndDate = CommonUtils.getCalendarForDateString(recurrenceData.recurringEndDate, CommonFunctions.getServerDateFormat());
            setRecurrenceEndDate(selectedRecurrenceEndDate);
        }

        // This runs after the pattern radio is checked, so the visible mode panel matches the
        // restored pattern. It resets the end date, so a saved EndBy date is applied again after it.
        toggleRecursiveModeView();
        if (recurrenceRangeSelectionMode.equals("EndBy")) {
            setRecurrenceEndDate(CommonUtils.getCalendarForDateString(recurrenceData.recurringEndDate, CommonFunctions.getServerDateFormat()));
        }
    }


    /**
     * Resets the recurrence section: both range dates to now, repeat unchecked with the section
     * hidden, and the pattern panels refreshed. The refresh recomputes the end date, replacing the
     * value set just before. None of the recurrence or exclusion flags are reset here, so after
     * Clear any option touched earlier is bound again in selected mode.
     */
    void initRecursiveScreen() {
        lltRecurrenceScheduleTime.setVisibility(View.GONE);

        selectedRecurrenceStartDate = Calendar.getInstance();
        selectedRecurrenceEndDate = Calendar.getInstance();

        setRecurrenceStartDate(selectedRecurrenceStartDate);
        setRecurrenceEndDate(selectedRecurrenceEndDate);

        chkRepeats.setChecked(false);
        toggleRecursiveView(false);
        toggleRecursiveModeView();

        bindEveryListSpinner1();
        bindMonthNameSpinner1();
        bindDayNameSpinner1();
        bindHourlyRepeatTypeSpinner();

        bindEveryListSpinner2();
        bindMonthNameSpinner2();
        bindDayNameSpinner2();

        bindRecurringExcldueOption(spinRecurringExcldueOptionForPublicHoliday, isRecurringExcldueOptionForPublicHolidaySelected);
        bindRecurringExcldueOption(spinRecurringExcldueOptionForSaturday, isRecurringExcldueOptionForSaturdaySelected);
        bindRecurringExcldueOption(spinRecurringExcldueOptionForSunday, isRecurringExcldueOptionForSundaySelected);
        bindRecurringExcldueOption(spinRecurringExcldueOptionForMonday, isRecurringExcldueOptionForMondaySelected);
        bindRecurringExcldueOption(spinRecurringExcldueOptionForTuesday, isRecurringExcldueOptionForTuesdaySelected);
        bindRecurringExcldueOption(spinRecurringExcldueOptionForWednesday, isRecurringExcldueOptionForWednesdaySelected);
        bindRecurringExcldueOption(spinRecurringExcldueOptionForThursday, isRecurringExcldueOptionForThursdaySelected);
        bindRecurringExcldueOption(spinRecurringExcldueOptionForFriday, isRecurringExcldueOptionForFridaySelected);

    }

    /**
     * Counterpart of the resident reselect for the escort, called from `onParse` when caregivers
     * arrive. When rescheduling a request that needs an escort, it selects the stored caregiver
     * id.
     */
    private void checkAndUpdateCaregiverListData() {
        if (activeScreenMode == TransportEntryMode.TransportMODERESCHEDULE && selectedTransportRequest.isEscortRequired) {
            isSpinnerEscotCareGiverSelected = true;
            bindEscotCareGiverSpinner();
            CommonFunctions.selectSpinnerSimpleTextImageDefaultValue(spinEscortCareGiver, selectedTransportRequest.escortCareGiverId);
        }

    }
    /**
     * Finds the recurrence widgets in the same root view; it must run before
     * `attachRecurrenceListeners` and `initRecursiveScreen`.
     */
    void getRecurranceUIReference(View vMediationContainer) {

        chkHourlyRepeatMonday = (CheckBox) vMediationContainer.findViewById(R.id.chkHourlyRepeatMonday);
        chkHourlyRepeatTuesday = (CheckBox) vMediationContainer.findViewById(R.id.chkHourlyRepeatTuesday);
        chkHourlyRepeatWednesday = (CheckBox) vMediationContainer.findViewById(R.id.chkHourlyRepeatWednesday);
        chkHourlyRepeatThursday = (CheckBox) vMediationContainer.findViewById(R.id.chkHourlyRepeatThursday);
        chkHourlyRepeatFriday = (CheckBox) vMediationContainer.findViewById(R.id.chkHourlyRepeatFriday);
        chkHourlyRepeatSaturday = (CheckBox) vMediationContainer.findViewById(R.id.chkHourlyRepeatSaturday);
        chkHourlyRepeatSunday = (CheckBox) vMediationContainer.findViewById(R.id.chkHourlyRepeatSunday);
        edtRecursiveHourlyModeNoofDay = (EditText) vMediationContainer.findViewById(R.id.edtRecursiveHourlyModeNoofDay);

        chkRepeatMonday = (CheckBox) vMediationContainer.findViewById(R.id.chkRepeatMonday);
        chkRepeatTuesday = (CheckBox) vMediationContainer.findViewById(R.id.chkRepeatTuesday);
        chkRepeatWednesday = (CheckBox) vMediationContainer.findViewById(R.id.chkRepeatWednesday);
        chkRepeatThursday = (CheckBox) vMediationContainer.findViewById(R.id.chkRepeatThursday);
        chkRepeatFriday = (CheckBox) vMediationContainer.findViewById(R.id.chkRepeatFriday);
        chkRepeatSaturday = (CheckBox) vMediationContainer.findViewById(R.id.chkRepeatSaturday);
        chkRepeatSunday = (CheckBox) vMediationContainer.findViewById(R.id.chkRepeatSunday);
        edtRecursiveWeeklyModeNoofWeeks = (EditText) vMediationContainer.findViewById(R.id.edtRecursiveWeeklyModeNoofWeeks);

        spinRecursiveMontlyModeOption2Every = (Spinner) vMediationContainer.findViewById(R.id.spinRecursiveMontlyModeOption2Every);
        spinRecursiveMontlyModeOption2DayName = (Spinner) vMediationContainer.findViewById(R.id.spinRecursiveMontlyModeOption2DayName);
        spinRecursiveYearlyModeOption2MonthName = (Spinner) vMediationContainer.findViewById(R.id.spinRecursiveYearlyModeOption2MonthName);
        spinRecursiveYearlyModeOption3Every = (Spinner) vMediationContainer.findViewById(R.id.spinRecursiveYearlyModeOption3Every);
        spinRecursiveYearlyModeOption3DayName = (Spinner) vMediationContainer.findViewById(R.id.spinRecursiveYearlyModeOption3DayName);
        spinRecursiveYearlyModeOption3MonthName = (Spinner) vMediationContainer.findViewById(R.id.spinRecursiveYearlyModeOption3MonthName);

        spinHourlyRepeatType = (Spinner) vMediationContainer.findViewById(R.id.spinHourlyRepeatType);

        txtRecurrenceRangeStartDate = (TextView) vMediationContainer.findViewById(R.id.txtRecurrenceRangeStartDate);
        txtRecurrenceRangeEndDate = (TextView) vMediationContainer.findViewById(R.id.txtRecurrenceRangeEndDate);

        imgRecurrenceRangeStartDate = (ImageView) vMediationContainer.findViewById(R.id.imgRecurrenceRangeStartDate);
        imgRecurrenceRangeEndDate = (ImageView) vMediationContainer.findViewById(R.id.imgRecurrenceRangeEndDate);

        rdbRecursiveDailyModeEveryWeekDay = (RadioButton) vMediationContainer.findViewById(R.id.rdbRecursiveDailyModeEveryWeekDay);
        rdbRecurrenceRangeNoEnd = (RadioButton) vMediationContainer.findViewById(R.id.rdbRecurrenceRangeNoEnd);
        rdbRecurrenceRangeEndAfter = (RadioButton) vMediationContainer.findViewById(R.id.rdbRecurrenceRangeEndAfter);
        rdbRecurrenceRangeEndBy = (RadioButton) vMediationContainer.findViewById(R.id.rdbRecurrenceRangeEndBy);

        rdbRecurrenceDailyEveryDay = (RadioButton) vMediationContainer.findViewById(R.id.rdbRecurrenceDailyEveryDay);
        rdbRecurrenceMontlyDate = (RadioButton) vMediationContainer.findViewById(R.id.rdbRecurrenceMontlyDate);
        rdbRecurrenceMontlyParticularDayName = (RadioButton) vMediationContainer.findViewById(R.id.rdbRecurrenceMontlyParticularDayName);
        rdbRecurrenceYearlyDate = (RadioButton) vMediationContainer.findViewById(R.id.rdbRecurrenceYearlyDate);
        rdbRecurrenceYearlyParticularDayName = (RadioButton) vMediationContainer.findViewById(R.id.rdbRecurrenceYearlyParticularDayName);

        rbnRecurrencePatternDaily = (RadioButton) vMediationContainer.findViewById(R.id.rbnRecurrencePatternDaily);
        rbnRecurrencePatternWeekly = (RadioButton) vMediationContainer.findViewById(R.id.rbnRecurrencePatternWeekly);
        rbnRecurrencePatternMontly = (RadioButton) vMediationContainer.findViewById(R.id.rbnRecurrencePatternMontly);
        rbnRecurrencePatternYearly = (RadioButton) vMediationContainer.findViewById(R.id.rbnRecurrencePatternYearly);
        rbnRecurrencePatternHourly = (RadioButton) vMediationContainer.findViewById(R.id.rbnRecurrencePatternHourly);

        lltReccurrence = (ViewGroup) vMediationContainer.findViewById(R.id.lltReccurrence);
        lltRecurrenceModeDaily = (ViewGroup) vMediationContainer.findViewById(R.id.lltRecurrenceModeDaily);
        lltRecurrenceModeWeekly = (ViewGroup) vMediationContainer.findViewById(R.id.lltRecurrenceModeWeekly);
        lltrecurrenceModeMonthly = (ViewGroup) vMediationContainer.findViewById(R.id.lltrecurrenceModeMonthly);
        lltRecurrenceModeYearly = (ViewGroup) vMediationContainer.findViewById(R.id.lltRecurrenceModeYearly);
        lltReccurrence = (ViewGroup) vMediationContainer.findViewById(R.id.lltReccurrence);
        lltRecurrenceModeHourly = (ViewGroup) vMediationContainer.findViewById(R.id.lltRecurrenceModeHourly);

        edtRecurrenceRangeEndAfterOccurance = (EditText) vMediationContainer.findViewById(R.id.edtRecurrenceRangeEndAfterOccurance);
        edtRecursiveDailyModeNoofDay = (EditText) vMediationContainer.findViewById(R.id.edtRecursiveDailyModeNoofDay);

        edtYearlyModeEveryYear = (EditText) vMediationContainer.findViewById(R.id.edtYearlyModeEveryYear);
        edtYearlyModeEveryDateNumber = (EditText) vMediationContainer.findViewById(R.id.edtYearlyModeEveryDateNumber);

        edtRecursiveMontlyModeOption1NoofDate = (EditText) vMediationContainer.findViewById(R.id.edtRecursiveMontlyModeOption1NoofDate);
        edtRecursiveMontlyModeOption1NoofMonth = (EditText) vMediationContainer.findViewById(R.id.edtRecursiveMontlyModeOption1NoofMonth);
        edtRecursiveMontlyModeOption2NoofMonth = (EditText) vMediationContainer.findViewById(R.id.edtRecursiveMontlyModeOption2NoofMonth);

        chkRecurringExcldueOptionForPublicHoliday = (CheckBox) vMediationContainer.findViewById(R.id.chkRecurringExcldueOptionForPublicHoliday);
        chkRecurringExcldueOptionForSaturday = (CheckBox) vMediationContainer.findViewById(R.id.chkRecurringExcldueOptionForSaturday);
        chkRecurringExcldueOptionForSunday = (CheckBox) vMediationContainer.findViewById(R.id.chkRecurringExcldueOptionForSunday);
        chkRecurringExcldueOptionForMonday = (CheckBox) vMediationContainer.findViewById(R.id.chkRecurringExcldueOptionForMonday);
        chkRecurringExcldueOptionForTuesday = (CheckBox) vMediationContainer.findViewById(R.id.chkRecurringExcldueOptionForTuesday);
        chkRecurringExcldueOptionForWednesday = (CheckBox) vMediationContainer.findViewById(R.id.chkRecurringExcldueOptionForWednesday);
        chkRecurringExcldueOptionForThursday = (CheckBox) vMediationContainer.findViewById(R.id.chkRecurringExcldueOptionForThursday);
        chkRecurringExcldueOptionForFriday = (CheckBox) vMediationContainer.findViewById(R.id.chkRecurringExcldueOptionForFriday);

        edtRecurringExcldueOptionDaysForPublicHoliday = (EditText) vMediationContainer.findViewById(R.id.edtRecurringExcldueOptionDaysForPublicHoliday);
        edtRecurringExcldueOptionDaysForSaturday = (EditText) vMediationContainer.findViewById(R.id.edtRecurringExcldueOptionDaysForSaturday);
        edtRecurringExcldueOptionDaysForSunday = (EditText) vMediationContainer.findViewById(R.id.edtRecurringExcldueOptionDaysForSunday);
        edtRecurringExcldueOptionDaysForMonday = (EditText) vMediationContainer.findViewById(R.id.edtRecurringExcldueOptionDaysForMonday);
        edtRecurringExcldueOptionDaysForTuesday = (EditText) vMediationContainer.findViewById(R.id.edtRecurringExcldueOptionDaysForTuesday);
        edtRecurringExcldueOptionDaysForWednesday = (EditText) vMediationContainer.findViewById(R.id.edtRecurringExcldueOptionDaysForWednesday);
        edtRecurringExcldueOptionDaysForThursday = (EditText) vMediationContainer.findViewById(R.id.edtRecurringExcldueOptionDaysForThursday);
        edtRecurringExcldueOptionDaysForFriday = (EditText) vMediationContainer.findViewById(R.id.edtRecurringExcldueOptionDaysForFriday);

        spinRecurringExcldueOptionForPublicHoliday = (Spinner) vMediationContainer.findViewById(R.id.spinRecurringExcldueOptionForPublicHoliday);
        spinRecurringExcldueOptionForSaturday = (Spinner) vMediationContainer.findViewById(R.id.spinRecurringExcldueOptionForSaturday);
        spinRecurringExcldueOptionForSunday = (Spinner) vMediationContainer.findViewById(R.id.spinRecurringExcldueOptionForSunday);
        spinRecurringExcldueOptionForMonday = (Spinner) vMediationContainer.findViewById(R.id.spinRecurringExcldueOptionForMonday);
        spinRecurringExcldueOptionForTuesday = (Spinner) vMediationContainer.findViewById(R.id.spinRecurringExcldueOptionForTuesday);
        spinRecurringExcldueOptionForWednesday = (Spinner) vMediationContainer.findViewById(R.id.spinRecurringExcldueOptionForWednesday);
        spinRecurringExcldueOptionForThursday = (Spinner) vMediationContainer.findViewById(R.id.spinRecurringExcldueOptionForThursday);
        spinRecurringExcldueOptionForFriday = (Spinner) vMediationContainer.findViewById(R.id.spinRecurringExcldueOptionForFriday);


        lltRecurringExcludePublicHolidayDaysHolder = (ViewGroup) vMediationContainer.findViewById(R.id.lltRecurringExcludePublicHolidayDaysHolder);
        lltRecurringExcludeSaturdayDaysHolder = (ViewGroup) vMediationContainer.findViewById(R.id.lltRecurringExcludeSaturdayDaysHolder);
        lltRecurringExcludeSundayDaysHolder = (ViewGroup) vMediationContainer.findViewById(R.id.lltRecurringExcludeSundayDaysHolder);
        lltRecurringExcludeMondayDaysHolder = (ViewGroup) vMediationContainer.findViewById(R.id.lltRecurringExcludeMondayDaysHolder);
        lltRecurringExcludeTuesdayDaysHolder = (ViewGroup) vMediationContainer.findViewById(R.id.lltRecurringExcludeTuesdayDaysHolder);
        lltRecurringExcludeWednesdayDaysHolder = (ViewGroup) vMediationContainer.findViewById(R.id.lltRecurringExcludeWednesdayDaysHolder);
        lltRecurringExcludeThursdayDaysHolder = (ViewGroup) vMediationContainer.findViewById(R.id.lltRecurringExcludeThursdayDaysHolder);
        lltRecurringExcludeFridayDaysHolder = (ViewGroup) vMediationContainer.findViewById(R.id.lltRecurringExcludeFridayDaysHolder);

        lltRecurrenceScheduleTime = (ViewGroup) vMediationContainer.findViewById(R.id.lltRecurrenceScheduleTime);
    }


    // Each exclude-option spinner shows its days holder unless the first entry is selected.
    void  attachListenerForRecurrenceExcludeOptionSpinner(){
        // Each listener shows its days holder for any option except the first.
        // `bindRecurringExcldueOption` also hides the holder before every rebind, and selecting a
        // stored value afterwards shows it again.
        spinRecurringExcldueOptionForPublicHoliday.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (position == 0)
                {
                    lltRecurringExcludePublicHolidayDaysHolder.setVisibility(View.INVISIBLE);
                }
                else
                {
                    lltRecurringExcludePublicHolidayDaysHolder.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinRecurringExcldueOptionForSaturday.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (position == 0)
                {
                    lltRecurringExcludeSaturdayDaysHolder.setVisibility(View.INVISIBLE);
                }
                else
                {
                    lltRecurringExcludeSaturdayDaysHolder.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinRecurringExcldueOptionForSunday.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0)
                {
                    lltRecurringExcludeSundayDaysHolder.setVisibility(View.INVISIBLE);
                }
                else
                {
                    lltRecurringExcludeSundayDaysHolder.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinRecurringExcldueOptionForMonday.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0)
                {
                    lltRecurringExcludeMondayDaysHolder.setVisibility(View.INVISIBLE);
                }
                else
                {
                    lltRecurringExcludeMondayDaysHolder.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinRecurringExcldueOptionForTuesday.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0)
                {
                    lltRecurringExcludeTuesdayDaysHolder.setVisibility(View.INVISIBLE);
                }
                else
                {
                    lltRecurringExcludeTuesdayDaysHolder.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinRecurringExcldueOptionForWednesday.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0)
                {
                    lltRecurringExcludeWednesdayDaysHolder.setVisibility(View.INVISIBLE);
                }
                else
                {
                    lltRecurringExcludeWednesdayDaysHolder.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinRecurringExcldueOptionForThursday.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0)
                {
                    lltRecurringExcludeThursdayDaysHolder.setVisibility(View.INVISIBLE);
                }
                else
                {
                    lltRecurringExcludeThursdayDaysHolder.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinRecurringExcldueOptionForFriday.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0)
                {
                    lltRecurringExcludeFridayDaysHolder.setVisibility(View.INVISIBLE);
                }
                else
                {
                    lltRecurringExcludeFridayDaysHolder.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

	/**
	 * Wires the recurrence section. Touching a spinner or field binds it lazily and selects the
	 * option it belongs to. The option and range radios uncheck their siblings by hand, pattern
	 * changes refresh the panels, and the exclusion boxes and spinners keep their flags in step.
	 */
	void attachRecurrenceListeners() {

		// The first touch binds the monthly "every" spinner in selected mode. Every touch also
		// selects the monthly day-name option, because this spinner belongs to that option.
		OnTouchListener recursiveMonthlyModeSpinnerTouchListener = new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (!isRecursiveMonthlyModeOption2EverySelected) {

					isRecursiveMonthlyModeOption2EverySelected = true;
					bindEveryListSpinner1();
				}

				selectOptionRecurrenceMonthlyParticularDayName();
				return false;
			}
		};

		// The same for the yearly "every" spinner, which belongs to the yearly day-name option.
		OnTouchListener recursiveYearlyModeSpinnerTouchListener = new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (!isRecursiveYearlyModeOption3EverySelected) {

					isRecursiveYearlyModeOption3EverySelected = true;
					bindEveryListSpinner2();
				}
				selectOptionRecurrenceYearlyParticularDayName();
				return false;
			}
		};

		OnTouchListener recursiveMonthlyModeDayNameSpinnerTouchListener = new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (!isRecursiveMonthlyModeOption2DayNameSelected) {

					isRecursiveMonthlyModeOption2DayNameSelected = true;
					bindDayNameSpinner1();
				}

				selectOptionRecurrenceMonthlyParticularDayName();
				return false;
			}
		};

		OnTouchListener recursiveYearlyModeDayNameSpinnerTouchListener = new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (!isRecursiveYearlyModeOption3DayNameSelected) {

					isRecursiveYearlyModeOption3DayNameSelected = true;
					bindDayNameSpinner2();
				}
				selectOptionRecurrenceYearlyParticularDayName();
				return false;
			}
		};

		// The option-2 month spinner belongs to the yearly date option, so touching it selects
		// that option instead of the day-name one.
		OnTouchListener recursiveYearlyModeOption2MonthNameSpinnerTouchListener = new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (!isRecursiveYearlyModeOption2MonthNameSelected) {

					isRecursiveYearlyModeOption2MonthNameSelected = true;
					bindMonthNameSpinner1();
				}
				selectOptionRecurrenceYearlyDate();
				return false;
			}
		};

		OnTouchListener recursiveYearlyModeOption3MonthNameSpinnerTouchListener = new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (!isRecursiveYearlyModeOption3MonthNameSelected) {

					isRecursiveYearlyModeOption3MonthNameSelected = true;
					bindMonthNameSpinner2();
				}
				selectOptionRecurrenceYearlyParticularDayName();
				return false;
			}
		};

		// These click listeners uncheck the sibling option by hand, so each monthly or yearly pair
		// behaves as a single choice.
		OnClickListener recursiveMonthlyModeOption1RbnClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				rdbRecurrenceMontlyDate.setChecked(true);
				rdbRecurrenceMontlyParticularDayName.setChecked(false);
			}
		};

		OnClickListener recursiveMonthlyModeOption2RbnClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				rdbRecurrenceMontlyDate.setChecked(false);
				rdbRecurrenceMontlyParticularDayName.setChecked(true);
			}
		};

		OnClickListener recursiveYearlyModeOption1RbnClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				rdbRecurrenceYearlyDate.setChecked(true);
				rdbRecurrenceYearlyParticularDayName.setChecked(false);
			}
		};

		OnClickListener recursiveYearlyModeOption2RbnClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				rdbRecurrenceYearlyDate.setChecked(false);
				rdbRecurrenceYearlyParticularDayName.setChecked(true);
			}
		};

		// The range click listeners set all three range radios each time, so only the tapped one
		// stays checked.
		OnClickListener recurrenceEndNoEndClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				rdbRecurrenceRangeEndBy.setChecked(false);
				rdbRecurrenceRangeEndAfter.setChecked(false);
				rdbRecurrenceRangeNoEnd.setChecked(true);
			}
		};

		OnClickListener recurrenceEndAfterClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				rdbRecurrenceRangeNoEnd.setChecked(false);
				rdbRecurrenceRangeEndBy.setChecked(false);
				rdbRecurrenceRangeEndAfter.setChecked(true);
			}
		};

		OnClickListener recurrenceEndByClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				rdbRecurrenceRangeNoEnd.setChecked(false);
				rdbRecurrenceRangeEndAfter.setChecked(false);
				rdbRecurrenceRangeEndBy.setChecked(true);
			}
		};

		// Attached to all five pattern radios, so it fires for both the unchecked and the newly
		// checked radio. Each call re-evaluates which panel to show and resets the end date.
		OnCheckedChangeListener recurrencePatternCheckedChangeListener = new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				toggleRecursiveModeView();
			}
		};

		// Touching an input field selects the recurrence option it belongs to
		OnTouchListener recurrenceTouchListener = new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (v == edtRecurrenceRangeEndAfterOccurance) {
					selectOptionRecurrenceRangeEndAfter();
				} else if (v == edtRecursiveDailyModeNoofDay) {
					selectOptionRecurrenceDailyEveryDay();
				} else if (v == edtRecursiveMontlyModeOption1NoofDate || v == edtRecursiveMontlyModeOption1NoofMonth) {
					selectOptionRecurrenceMonthlyDate();
				} else if (v == edtRecursiveMontlyModeOption2NoofMonth) {
					selectOptionRecurrenceMonthlyParticularDayName();
				} else if (v == edtYearlyModeEveryDateNumber) {
					selectOptionRecurrenceYearlyDate();
				}

				return false;
			}
		};

		// Only unchecking does work here: the option's flag is cleared, its spinner is rebound
		// unselected (which hides the days holder), and the day count is emptied. Checking a box
		// on its own sets no flag; the flag is set when the option spinner is touched or a request
		// is restored.
		OnCheckedChangeListener recurringExclueOptionCheckedListener = new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (buttonView == chkRecurringExcldueOptionForPublicHoliday) {
					if (!isChecked) {
						isRecurringExcldueOptionForPublicHolidaySelected = false;
						bindRecurringExcldueOption(spinRecurringExcldueOptionForPublicHoliday, false);
						edtRecurringExcldueOptionDaysForPublicHoliday.setText("");
					}

				} else if (buttonView == chkRecurringExcldueOptionForSaturday) {
					if (!isChecked) {
						isRecurringExcldueOptionForSaturdaySelected = false;
						bindRecurringExcldueOption(spinRecurringExcldueOptionForSaturday, false);
						edtRecurringExcldueOptionDaysForSaturday.setText("");
					}

				} else if (buttonView == chkRecurringExcldueOptionForSunday) {
					if (!isChecked) {
						isRecurringExcldueOptionForSundaySelected = false;
						bindRecurringExcldueOption(spinRecurringExcldueOptionForSunday, false);
						edtRecurringExcldueOptionDaysForSunday.setText("");
					}

				} else if (buttonView == chkRecurringExcldueOptionForMonday) {
					if (!isChecked) {
						isRecurringExcldueOptionForMondaySelected = false;
						bindRecurringExcldueOption(spinRecurringExcldueOptionForMonday, false);
						edtRecurringExcldueOptionDaysForMonday.setText("");
					}

				} else if (buttonView == chkRecurringExcldueOptionForTuesday) {
					if (!isChecked) {
						isRecurringExcldueOptionForTuesdaySelected = false;
						bindRecurringExcldueOption(spinRecurringExcldueOptionForTuesday, false);
						edtRecurringExcldueOptionDaysForTuesday.setText("");
					}

				} else if (buttonView == chkRecurringExcldueOptionForWednesday) {
					if (!isChecked) {
						isRecurringExcldueOptionForWednesdaySelected = false;
						bindRecurringExcldueOption(spinRecurringExcldueOptionForWednesday, false);
						edtRecurringExcldueOptionDaysForWednesday.setText("");
					}

				} else if (buttonView == chkRecurringExcldueOptionForThursday) {
					if (!isChecked) {
						isRecurringExcldueOptionForThursdaySelected = false;
						bindRecurringExcldueOption(spinRecurringExcldueOptionForThursday, false);
						edtRecurringExcldueOptionDaysForThursday.setText("");
					}

				} else if (buttonView == chkRecurringExcldueOptionForFriday) {
					if (!isChecked) {
						isRecurringExcldueOptionForFridaySelected = false;
						bindRecurringExcldueOption(spinRecurringExcldueOptionForFriday, false);
						edtRecurringExcldueOptionDaysForFriday.setText("");
					}

				}

			}
		};

		// The first touch of an exclusion spinner turns that option on: it sets the flag, rebinds
		// in selected mode and checks the box. The box's checked listener then receives
		// `isChecked` true and does nothing.
		OnTouchListener recurringExclueOptionSpinnerClickListener = new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (v == spinRecurringExcldueOptionForPublicHoliday) {
					if (!isRecurringExcldueOptionForPublicHolidaySelected) {
						isRecurringExcldueOptionForPublicHolidaySelected = true;
						bindRecurringExcldueOption(spinRecurringExcldueOptionForPublicHoliday, true);
						chkRecurringExcldueOptionForPublicHoliday.setChecked(true);
					}

				} else if (v == spinRecurringExcldueOptionForSaturday) {
					if (!isRecurringExcldueOptionForSaturdaySelected) {
						isRecurringExcldueOptionForSaturdaySelected = true;
						bindRecurringExcldueOption(spinRecurringExcldueOptionForSaturday, true);
						chkRecurringExcldueOptionForSaturday.setChecked(true);
					}
				} else if (v == spinRecurringExcldueOptionForSunday) {
					if (!isRecurringExcldueOptionForSundaySelected) {
						isRecurringExcldueOptionForSundaySelected = true;
						bindRecurringExcldueOption(spinRecurringExcldueOptionForSunday, true);
						chkRecurringExcldueOptionForSunday.setChecked(true);
					}
				} else if (v == spinRecurringExcldueOptionForMonday) {
					if (!isRecurringExcldueOptionForMondaySelected) {
						isRecurringExcldueOptionForMondaySelected = true;
						bindRecurringExcldueOption(spinRecurringExcldueOptionForMonday, true);
						chkRecurringExcldueOptionForMonday.setChecked(true);
					}
				} else if (v == spinRecurringExcldueOptionForTuesday) {
					if (!isRecurringExcldueOptionForTuesdaySelected) {
						isRecurringExcldueOptionForTuesdaySelected = true;
						bindRecurringExcldueOption(spinRecurringExcldueOptionForTuesday, true);
						chkRecurringExcldueOptionForTuesday.setChecked(true);
					}
				} else if (v == spinRecurringExcldueOptionForWednesday) {
					if (!isRecurringExcldueOptionForWednesdaySelected) {
						isRecurringExcldueOptionForWednesdaySelected = true;
						bindRecurringExcldueOption(spinRecurringExcldueOptionForWednesday, true);
						chkRecurringExcldueOptionForWednesday.setChecked(true);
					}
				} else if (v == spinRecurringExcldueOptionForThursday) {
					if (!isRecurringExcldueOptionForThursdaySelected) {
						isRecurringExcldueOptionForThursdaySelected = true;
						bindRecurringExcldueOption(spinRecurringExcldueOptionForThursday, true);
						chkRecurringExcldueOptionForThursday.setChecked(true);
					}
				} else if (v == spinRecurringExcldueOptionForFriday) {
					if (!isRecurringExcldueOptionForFridaySelected) {
						isRecurringExcldueOptionForFridaySelected = true;
						bindRecurringExcldueOption(spinRecurringExcldueOptionForFriday, true);
						chkRecurringExcldueOptionForFriday.setChecked(true);
					}
				}

				return false;
			}
		};

		OnClickListener startDateClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the picker for the range start; the action key marks the result as the
				// recurrence start date.
				AppUtils.showDateTimePickerDialog(getActivity().getSupportFragmentManager(),
						"ACTION_CHOOSE_RECURRENCESTARTDATE", "Set Start Date",
						selectedRecurrenceStartDate, true);
			}
		};

		OnClickListener endDateClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Selects the "end by" option as soon as the picker is opened, before any date is
				// chosen.
				AppUtils.showDateTimePickerDialog(getActivity().getSupportFragmentManager(),
						"ACTION_CHOOSE_RECURRENCEENDDATE", "Set End Date",
						selectedRecurrenceEndDate, true);
				selectOptionRecurrenceRangeEndBy();

			}
		};

		OnTouchListener hourlyRepeatTypeSpinnerTouchListener = new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (!isHourlyRepeatTypeSelected) {

					isHourlyRepeatTypeSelected = true;
					bindHourlyRepeatTypeSpinner();
				}

				return false;
			}
		};

		imgRecurrenceRangeStartDate.setOnClickListener(startDateClickListener);
		imgRecurrenceRangeEndDate.setOnClickListener(endDateClickListener);
		spinHourlyRepeatType.setOnTouchListener(hourlyRepeatTypeSpinnerTouchListener);
		spinRecursiveMontlyModeOption2Every.setOnTouchListener(recursiveMonthlyModeSpinnerTouchListener);
		spinRecursiveYearlyModeOption3Every.setOnTouchListener(recursiveYearlyModeSpinnerTouchListener);
		spinRecursiveMontlyModeOption2DayName.setOnTouchListener(recursiveMonthlyModeDayNameSpinnerTouchListener);
		spinRecursiveYearlyModeOption3DayName.setOnTouchListener(recursiveYearlyModeDayNameSpinnerTouchListener);
		spinRecursiveYearlyModeOption2MonthName
				.setOnTouchListener(recursiveYearlyModeOption2MonthNameSpinnerTouchListener);
		spinRecursiveYearlyModeOption3MonthName
				.setOnTouchListener(recursiveYearlyModeOption3MonthNameSpinnerTouchListener);
		rdbRecurrenceMontlyDate.setOnClickListener(recursiveMonthlyModeOption1RbnClickListener);
		rdbRecurrenceMontlyParticularDayName.setOnClickListener(recursiveMonthlyModeOption2RbnClickListener);
		rdbRecurrenceYearlyDate.setOnClickListener(recursiveYearlyModeOption1RbnClickListener);
		rdbRecurrenceYearlyParticularDayName.setOnClickListener(recursiveYearlyModeOption2RbnClickListener);
		rdbRecurrenceRangeNoEnd.setOnClickListener(recurrenceEndNoEndClickListener);
		rdbRecurrenceRangeEndAfter.setOnClickListener(recurrenceEndAfterClickListener);
		rdbRecurrenceRangeEndBy.setOnClickListener(recurrenceEndByClickListener);
		rbnRecurrencePatternDaily
				.setOnCheckedChangeListener(recurrencePatternCheckedChangeListener);
		rbnRecurrencePatternWeekly
				.setOnCheckedChangeListener(recurrencePatternCheckedChangeListener);
		rbnRecurrencePatternMontly
				.setOnCheckedChangeListener(recurrencePatternCheckedChangeListener);
		rbnRecurrencePatternYearly
				.setOnCheckedChangeListener(recurrencePatternCheckedChangeListener);
		rbnRecurrencePatternHourly
				.setOnCheckedChangeListener(recurrencePatternCheckedChangeListener);
		edtRecurrenceRangeEndAfterOccurance.setOnTouchListener(recurrenceTouchListener);
		edtRecursiveDailyModeNoofDay.setOnTouchListener(recurrenceTouchListener);
		edtYearlyModeEveryYear.setOnTouchListener(recurrenceTouchListener);
		edtYearlyModeEveryDateNumber.setOnTouchListener(recurrenceTouchListener);
		edtRecursiveMontlyModeOption1NoofDate.setOnTouchListener(recurrenceTouchListener);
		edtRecursiveMontlyModeOption1NoofMonth.setOnTouchListener(recurrenceTouchListener);
		edtRecursiveMontlyModeOption2NoofMonth.setOnTouchListener(recurrenceTouchListener);
		chkRecurringExcldueOptionForPublicHoliday
				.setOnCheckedChangeListener(recurringExclueOptionCheckedListener);
		chkRecurringExcldueOptionForSaturday
				.setOnCheckedChangeListener(recurringExclueOptionCheckedListener);
		chkRecurringExcldueOptionForSunday
				.setOnCheckedChangeListener(recurringExclueOptionCheckedListener);
		chkRecurringExcldueOptionForMonday
				.setOnCheckedChangeListener(recurringExclueOptionCheckedListener);
		chkRecurringExcldueOptionForTuesday
				.setOnCheckedChangeListener(recurringExclueOptionCheckedListener);
		chkRecurringExcldueOptionForWednesday
				.setOnCheckedChangeListener(recurringExclueOptionCheckedListener);
		chkRecurringExcldueOptionForThursday
				.setOnCheckedChangeListener(recurringExclueOptionCheckedListener);
		chkRecurringExcldueOptionForFriday
				.setOnCheckedChangeListener(recurringExclueOptionCheckedListener);
		spinRecurringExcldueOptionForPublicHoliday
				.setOnTouchListener(recurringExclueOptionSpinnerClickListener);
		spinRecurringExcldueOptionForSaturday
				.setOnTouchListener(recurringExclueOptionSpinnerClickListener);
		spinRecurringExcldueOptionForSunday
				.setOnTouchListener(recurringExclueOptionSpinnerClickListener);
		spinRecurringExcldueOptionForMonday
				.setOnTouchListener(recurringExclueOptionSpinnerClickListener);
		spinRecurringExcldueOptionForTuesday
				.setOnTouchListener(recurringExclueOptionSpinnerClickListener);
		spinRecurringExcldueOptionForWednesday
				.setOnTouchListener(recurringExclueOptionSpinnerClickListener);
		spinRecurringExcldueOptionForThursday
				.setOnTouchListener(recurringExclueOptionSpinnerClickListener);
		spinRecurringExcldueOptionForFriday
				.setOnTouchListener(recurringExclueOptionSpinnerClickListener);

		attachListenerForRecurrenceExcludeOptionSpinner();
	}
	
	/**
	 * Shows only the panel of the checked pattern. It then calls `calculateRecursiveEndDate`, so
	 * any end date already chosen is replaced every time the pattern changes or the panels are
	 * refreshed.
	 */
	void toggleRecursiveModeView(){
		lltRecurrenceModeDaily.setVisibility(View.GONE);
		lltRecurrenceModeWeekly.setVisibility(View.GONE);
		lltrecurrenceModeMonthly.setVisibility(View.GONE);
		lltRecurrenceModeYearly.setVisibility(View.GONE);
		lltRecurrenceModeHourly.setVisibility(View.GONE);
		
		if(rbnRecurrencePatternDaily.isChecked()){
			lltRecurrenceModeDaily.setVisibility(View.VISIBLE);
		} else if(rbnRecurrencePatternWeekly.isChecked()){
			lltRecurrenceModeWeekly.setVisibility(View.VISIBLE);
		} else if(rbnRecurrencePatternMontly.isChecked()){
			lltrecurrenceModeMonthly.setVisibility(View.VISIBLE);
		} else if(rbnRecurrencePatternYearly.isChecked()){
			lltRecurrenceModeYearly.setVisibility(View.VISIBLE);
		}else if(rbnRecurrencePatternHourly.isChecked()){
			lltRecurrenceModeHourly.setVisibility(View.VISIBLE);
		}
		
		calculateRecursiveEndDate();
	}

	/**
	 * Default range end, counted from today by pattern: daily and hourly add 10 days, weekly 2
	 * months, monthly 10 months, yearly 10 years. For example, with monthly checked the end date
	 * lands 10 months from today; with no pattern checked it is today.
	 */
	void calculateRecursiveEndDate(){
		selectedRecurrenceEndDate = Calendar.getInstance();
		int number = 0;
		if(rbnRecurrencePatternDaily.isChecked()){
			number = 10;
			selectedRecurrenceEndDate.add(Calendar.DAY_OF_MONTH, number);
		} else if(rbnRecurrencePatternWeekly.isChecked()){
			number = 2;
			selectedRecurrenceEndDate.add(Calendar.MONTH, number);
		} else if(rbnRecurrencePatternMontly.isChecked()){
			number = 10;
			selectedRecurrenceEndDate.add(Calendar.MONTH, number);
		} else if(rbnRecurrencePatternYearly.isChecked()){
			number = 10;
			selectedRecurrenceEndDate.add(Calendar.YEAR, number);
		}else if(rbnRecurrencePatternHourly.isChecked()){
			number = 10;
			selectedRecurrenceEndDate.add(Calendar.DAY_OF_MONTH, number);
		}
		setRecurrenceEndDate(selectedRecurrenceEndDate);
		
	}

	/**
	 * These helpers set the option radios by hand; the touch listeners call them so that typing in
	 * or touching a field selects the option it belongs to.
	 */
	void selectOptionRecurrenceRangeEndAfter(){
		rdbRecurrenceRangeNoEnd.setChecked(false);
		rdbRecurrenceRangeEndAfter.setChecked(true);
		rdbRecurrenceRangeEndBy.setChecked(false);
	}
	void selectOptionRecurrenceRangeEndBy(){
		rdbRecurrenceRangeNoEnd.setChecked(false);
		rdbRecurrenceRangeEndAfter.setChecked(false);
		rdbRecurrenceRangeEndBy.setChecked(true);
	}
	void selectOptionRecurrenceDailyEveryDay(){
		rdbRecurrenceDailyEveryDay.setChecked(true);
	}
	void selectOptionRecurrenceMonthlyDate(){
		rdbRecurrenceMontlyDate.setChecked(true);
		rdbRecurrenceMontlyParticularDayName.setChecked(false);
	}
	void selectOptionRecurrenceMonthlyParticularDayName(){
		rdbRecurrenceMontlyDate.setChecked(false);
		rdbRecurrenceMontlyParticularDayName.setChecked(true);
	}
	void selectOptionRecurrenceYearlyDate(){
		rdbRecurrenceYearlyDate.setChecked(true);
		rdbRecurrenceYearlyParticularDayName.setChecked(false);
	}
	void selectOptionRecurrenceYearlyParticularDayName(){
		rdbRecurrenceYearlyDate.setChecked(false);
		rdbRecurrenceYearlyParticularDayName.setChecked(true);
	}
	
	/**
	 * Uses each string as both text and value, so looking up the selected value returns the same
	 * string shown to the user.
	 */
	private ArrayList<SpinnerTextValueData> getTextValueObject(List<String> list){
    	ArrayList<SpinnerTextValueData> modalList = new ArrayList<SpinnerTextValueData>();
    	
    	for(String textValue: list){
    		SpinnerTextValueData obj = new SpinnerTextValueData();
    		obj.text = textValue;
    		obj.value = textValue;
    		modalList.add(obj);
    	}
    	return modalList;
    }
	
	/**
	 * Monthly and yearly options each have their own "every", day-name and month spinner, hence
	 * two binds per list. `listEvery`, `listDayName` and `listMonth` are shared and reassigned on
	 * each bind, so both copies assume `DataModal` returns the same order each time.
	 */
	private void bindEveryListSpinner1(){
        listEvery = getTextValueObject(DataModal.getListRepeatEvery());

        if(listEvery != null){
            SpinnerSimpleTextAdapter optionsAdapter = new SpinnerSimpleTextAdapter(getActivity(), listEvery,isRecursiveMonthlyModeOption2EverySelected);
            spinRecursiveMontlyModeOption2Every.setAdapter(optionsAdapter);
        }

    }
	private void bindEveryListSpinner2(){
        listEvery = getTextValueObject(DataModal.getListRepeatEvery());

        if(listEvery != null){
            SpinnerSimpleTextAdapter optionsAdapter = new SpinnerSimpleTextAdapter(getActivity(), listEvery,isRecursiveYearlyModeOption3EverySelected);
            spinRecursiveYearlyModeOption3Every.setAdapter(optionsAdapter);
        }

    }
	private void bindDayNameSpinner1(){
        listDayName = getTextValueObject(DataModal.getListRepeatDayName());

        if(listDayName != null){
            SpinnerSimpleTextAdapter optionsAdapter = new SpinnerSimpleTextAdapter(getActivity(), listDayName,isRecursiveMonthlyModeOption2DayNameSelected);
            spinRecursiveMontlyModeOption2DayName.setAdapter(optionsAdapter);
        }
    }
	private void bindDayNameSpinner2(){
        listDayName = getTextValueObject(DataModal.getListRepeatDayName());

        if(listDayName != null){
            SpinnerSimpleTextAdapter optionsAdapter = new SpinnerSimpleTextAdapter(getActivity(), listDayName,isRecursiveYearlyModeOption3DayNameSelected);
            spinRecursiveYearlyModeOption3DayName.setAdapter(optionsAdapter);
        }
    }
	private void bindMonthNameSpinner1(){
        listMonth = getTextValueObject(DataModal.getListMonthName());

        if(listMonth != null){
            SpinnerSimpleTextAdapter optionsAdapter = new SpinnerSimpleTextAdapter(getActivity(), listMonth,isRecursiveYearlyModeOption2MonthNameSelected);
            spinRecursiveYearlyModeOption2MonthName.setAdapter(optionsAdapter);
        }
    }
	private void bindMonthNameSpinner2(){
        listMonth = getTextValueObject(DataModal.getListMonthName());

        if(listMonth != null){
            SpinnerSimpleTextAdapter optionsAdapter = new SpinnerSimpleTextAdapter(getActivity(), listMonth,isRecursiveYearlyModeOption3MonthNameSelected);
            spinRecursiveYearlyModeOption3MonthName.setAdapter(optionsAdapter);
        }
    }
	
	/**
	 * The hourly repeat type chosen here is read by `save` for `updateForHourlyRecurrance` and
	 * stored in the recurrence data.
	 */
	private void bindHourlyRepeatTypeSpinner(){
		listHourlyRepeatType = DataModal.getRecurrenceHourlyRepeat();
		
        if(listHourlyRepeatType != null){
            SpinnerSimpleTextAdapter optionsAdapter = new SpinnerSimpleTextAdapter(getActivity(), listHourlyRepeatType,isHourlyRepeatTypeSelected);
            spinHourlyRepeatType.setAdapter(optionsAdapter);
        }
	}

    /**
     * Hides the days holder that belongs to the given spinner, then rebinds it with the shared
     * option list and the given selected state. The spinner's selection listener shows the holder
     * again when an option other than the first is picked.
     */
    void bindRecurringExcldueOption(Spinner spinner, boolean isSelected) {
		if (spinner == spinRecurringExcldueOptionForPublicHoliday) {
            lltRecurringExcludePublicHolidayDaysHolder.setVisibility(View.INVISIBLE);
        } else if (spinner == spinRecurringExcldueOptionForSaturday) {
            lltRecurringExcludeSaturdayDaysHolder.setVisibility(View.INVISIBLE);
        } else if (spinner == spinRecurringExcldueOptionForSunday) {
            lltRecurringExcludeSundayDaysHolder.setVisibility(View.INVISIBLE);

        } else if (spinner == spinRecurringExcldueOptionForMonday) {
            lltRecurringExcludeMondayDaysHolder.setVisibility(View.INVISIBLE);

        } else if (spinner == spinRecurringExcldueOptionForTuesday) {
            lltRecurringExcludeTuesdayDaysHolder.setVisibility(View.INVISIBLE);

        } else if (spinner == spinRecurringExcldueOptionForWednesday) {
            lltRecurringExcludeWednesdayDaysHolder.setVisibility(View.INVISIBLE);

        } else if (spinner == spinRecurringExcldueOptionForThursday) {
            lltRecurringExcludeThursdayDaysHolder.setVisibility(View.INVISIBLE);

        } else if (spinner == spinRecurringExcldueOptionForFriday) {
            lltRecurringExcludeFridayDaysHolder.setVisibility(View.INVISIBLE);

        }

        listExcludeOptioins = getTextValueObject(DataModal.getListRecurringExcldueOption());
        if (listExcludeOptioins != null) {
            SpinnerSimpleTextAdapter optionsAdapter = new SpinnerSimpleTextAdapter(getActivity(), listExcludeOptioins, isSelected);
            spinner.setAdapter(optionsAdapter);
        }

    }
	
	/**
	 * Stores the start date and shows it in the user date format; `getRecurrenceInfoObject` later
	 * writes it in the server date format.
	 */
	public void setRecurrenceStartDate(Calendar recurrenceStartDate){
		this.selectedRecurrenceStartDate = recurrenceStartDate;
		txtRecurrenceRangeStartDate.setText(CommonUtils.getFormattedDate(recurrenceStartDate,CommonFunctions.getUserDateFormat()));
		
		Logger.showFilteredLog("TransportCreateFragment", "setStartDate called");
	}

	/**
	 * Stores the end date. The UNTIL part of the rule formats it as yyyyMMdd, and the recurrence
	 * data stores it in the server date format.
	 */
	public void setRecurrenceEndDate(Calendar recurrenceEndDate){
		this.selectedRecurrenceEndDate = recurrenceEndDate;
		txtRecurrenceRangeEndDate.setText(CommonUtils.getFormattedDate(recurrenceEndDate,CommonFunctions.getUserDateFormat()));

		Logger.showFilteredLog("TransportCreateFragment", "setEndDate called");
	}
	
	/**
	 * Builds the rule string in a fixed part order: rule and frequency, day list, interval, month
	 * day, extra part, then the end part from `getRecurrenceEndRRule`. For example, daily on
	 * weekdays with "no end" gives "RRULE:FREQ=DAILY;BYDAY=MO,TU,WE,TH,FR;count=30;". Weekly with
	 * 2 in the weeks field gives "RRULE:FREQ=WEEKLY;", then the `getRRuleBYDAY` output, then
	 * "INTERVAL=2;" and the end part.
	 */
	private String recurringRule(){
		
		RecurrenceHelper helper = new RecurrenceHelper();
		StringBuilder sb = new StringBuilder();
		String rule = getRecurrenceEndRRule();
		String exDate = getExDate();
		CommonFunctions.getEditTextIntValue(edtRecurrenceRangeEndAfterOccurance);
		
		String endPart = "";
		
		// Daily is the default frequency; the other patterns replace it, and the hourly branch
		// keeps it only when a day count is entered.
		String rulePart = "RRULE:FREQ=DAILY;", intervalPart = "", monthPart = "", dayPart = "";
		if(rbnRecurrencePatternDaily.isChecked()){
			if(rdbRecursiveDailyModeEveryWeekDay.isChecked()){
				dayPart = "BYDAY=MO,TU,WE,TH,FR;";
			} else {

				int noOfday = CommonFunctions.getEditTextIntValue(edtRecursiveDailyModeNoofDay);
				// A count of 0 becomes 1, so the every-N-days option never produces "INTERVAL=0;".
				int interval = noOfday != 0 ? noOfday : 1;
				intervalPart = "INTERVAL=" + interval + ";";
			}
		} else if(rbnRecurrencePatternWeekly.isChecked()){
			rulePart = "RRULE:FREQ=WEEKLY;";
			dayPart = helper.getRRuleBYDAY(
					chkRepeatMonday.isChecked(),
					chkRepeatTuesday.isChecked(),
					chkRepeatWednesday.isChecked(),
					chkRepeatThursday.isChecked(),
					chkRepeatFriday.isChecked(),
					chkRepeatSaturday.isChecked(),
					chkRepeatSunday.isChecked()
					);
			int interval = CommonFunctions.getEditTextIntValue(edtRecursiveWeeklyModeNoofWeeks);
			interval = interval != 0 ? interval : 1;
			
			intervalPart = "INTERVAL=" + interval + ";";
			
		} else if(rbnRecurrencePatternMontly.isChecked()){
			rulePart = "RRULE:FREQ=MONTHLY;";
			// For example, day 15 with 0 in the month field gives "INTERVAL=1;BYMONTHDAY=15;".
			if(rdbRecurrenceMontlyDate.isChecked()){
				int date = CommonFunctions.getEditTextIntValue(edtRecursiveMontlyModeOption1NoofDate);
				int no = CommonFunctions.getEditTextIntValue(edtRecursiveMontlyModeOption1NoofMonth);
				no = no != 0 ? no : 1;

				intervalPart = "INTERVAL=" + no + ";";
				monthPart = "BYMONTHDAY=" + String.valueOf(date) + ";";
			} else if(rdbRecurrenceMontlyParticularDayName.isChecked()){
				int no = CommonFunctions.getEditTextIntValue(edtRecursiveMontlyModeOption2NoofMonth);
				no = no != 0 ? no : 1;

				
				String str = "INTERVAL=" + no + ";";
				intervalPart = str;
				
				String byDaysWeeks = SpinnerTextValueData.getSelectedValue(spinRecursiveMontlyModeOption2Every, listEvery);
				String dayName = SpinnerTextValueData.getSelectedValue(spinRecursiveMontlyModeOption2DayName, listDayName);

				endPart = helper.getRRuleForEveryIntevalType(byDaysWeeks, dayName);
			}
			
		} else if(rbnRecurrencePatternYearly.isChecked()){
			rulePart = "RRULE:FREQ=YEARLY;";
			int no = CommonFunctions.getEditTextIntValue(edtYearlyModeEveryYear);
			no = no != 0 ? no : 1;

			String str = "INTERVAL=" + no + ";";
			intervalPart = str;

			if(rdbRecurrenceYearlyDate.isChecked()){
				String month = SpinnerTextValueData.getSelectedValue(spinRecursiveYearlyModeOption2MonthName, listMonth);
				int date = CommonFunctions.getEditTextIntValue(edtYearlyModeEveryDateNumber);
				endPart = helper.getRRuleForMonthDay(month, date);

			} else if(rdbRecurrenceYearlyParticularDayName.isChecked()){
				String byDaysWeeks = SpinnerTextValueData.getSelectedValue(spinRecursiveYearlyModeOption3Every, listEvery);
				String dayName = SpinnerTextValueData.getSelectedValue(spinRecursiveYearlyModeOption3DayName, listDayName);
				String monthName = SpinnerTextValueData.getSelectedValue(spinRecursiveYearlyModeOption3MonthName, listMonth);
				
				endPart = helper.getRRuleForEveryIntevalType(byDaysWeeks, dayName, monthName);
			}
		} else if(rbnRecurrencePatternHourly.isChecked()){
			int no = CommonFunctions.getEditTextIntValue(edtRecursiveHourlyModeNoofDay);
			// With a day count above 0 the hourly pattern stays a daily rule with that interval;
			// for example, 3 gives "RRULE:FREQ=DAILY;INTERVAL=3;".
			if(no>0){
				String str = "INTERVAL=" + no + ";";
				intervalPart = str;
			}else{
				// Without a day count the hourly pattern falls back to a weekly rule on the checked days
				rulePart = "RRULE:FREQ=WEEKLY;";
				dayPart = helper.getRRuleBYDAY(
						chkHourlyRepeatMonday.isChecked(),
						chkHourlyRepeatTuesday.isChecked(),
						chkHourlyRepeatWednesday.isChecked(),
						chkHourlyRepeatThursday.isChecked(),
						chkHourlyRepeatFriday.isChecked(),
						chkHourlyRepeatSaturday.isChecked(),
						chkHourlyRepeatSunday.isChecked()
						);
			}
		} else {
			// With no pattern checked, the result holds only the end part, such as "count=30;".
			rulePart = "";
		}
		sb.append(rulePart);
		sb.append(dayPart);
		sb.append(intervalPart);
		sb.append(monthPart);
		sb.append(endPart);
		sb.append(rule);
		String appendString = sb.toString();

		Log.d("rrule", exDate + appendString);
		// The value from `getExDate` is placed in front of the whole rule.
		return exDate + appendString;
		
	}

    /**
     * Snapshot of the recurrence settings that is stored on each saved record and read back by
     * `rebindRecurrenceInfo`. As in `recurringRule`, interval counts of 0 are stored as 1. The
     * monthly day number, yearly day number and end-after count are stored as read.
     */
    public RecurrenceDataContainer.RecurrenceData getRecurrenceInfoObject()
    {
        RecurrenceDataContainer.RecurrenceData recurrenceInfoObject=new RecurrenceDataContainer.RecurrenceData();

        if(rbnRecurrencePatternDaily.isChecked()){
            recurrenceInfoObject.recurrencePattern = "daily";
            if(rdbRecursiveDailyModeEveryWeekDay.isChecked()){
                recurrenceInfoObject.recurrenceDailyMode = "weekday";
            }
            else {
                recurrenceInfoObject.recurrenceDailyMode = "everyday";
                int edtValue=CommonFunctions.getEditTextIntValue(edtRecursiveDailyModeNoofDay);
                if(edtValue==0){
                    edtValue=1;
                }
                recurrenceInfoObject.recurrenceDailyRangeCount = String.valueOf(edtValue);
            }
        }
        else if(rbnRecurrencePatternWeekly.isChecked()){
            recurrenceInfoObject.recurrencePattern = "weekly";
            int isMondaySelected = chkRepeatMonday.isChecked() ? 1 : 0;
            int isTuesdaySelected = chkRepeatTuesday.isChecked() ? 1 : 0;
            int isWednesdaySelected = chkRepeatWednesday.isChecked() ? 1 : 0;
            int isThursdaySelected = chkRepeatThursday.isChecked() ? 1 : 0;
            int isFridaySelected = chkRepeatFriday.isChecked() ? 1 : 0;
            int isSaturdaySelected = chkRepeatSaturday.isChecked() ? 1 : 0;
            int isSundaySelected = chkRepeatSunday.isChecked() ? 1 : 0;

            recurrenceInfoObject.recurrenceIsMondaySelected = isMondaySelected;
            recurrenceInfoObject.recurrenceIsTuesdaySelected = isTuesdaySelected;
            recurrenceInfoObject.recurrenceIsWednesdaySelected = isWednesdaySelected;
            recurrenceInfoObject.recurrenceIsThursdaySelected = isThursdaySelected;
            recurrenceInfoObject.recurrenceIsFridaySelected = isFridaySelected;
            recurrenceInfoObject.recurrenceIsSaturdaySelected = isSaturdaySelected;
            recurrenceInfoObject.recurrenceIsSundaySelected = isSundaySelected;


            int edtValue=CommonFunctions.getEditTextIntValue(edtRecursiveWeeklyModeNoofWeeks);
            if(edtValue==0){
                edtValue=1;
            }
            recurrenceInfoObject.recurrenceWeeklyRangeCount = String.valueOf(edtValue);

        }
        else if(rbnRecurrencePatternMontly.isChecked()){
            recurrenceInfoObject.recurrencePattern = "monthly";
            if(rdbRecurrenceMontlyDate.isChecked()){
                recurrenceInfoObject.recurrenceMontlySelectedMode = "daynumber";

                int edtValue1 = CommonFunctions.getEditTextIntValue(edtRecursiveMontlyModeOption1NoofDate);
                int edtValue2 = CommonFunctions.getEditTextIntValue(edtRecursiveMontlyModeOption1NoofMonth);

                if (edtValue2 == 0) {
                    edtValue2 = 1;
                }
                recurrenceInfoObject.recurrenceMontlyDayNumber = String.valueOf(edtValue1);
                recurrenceInfoObject.recurrenceMontlyRangeCount = String.valueOf(edtValue2);
            }
            else if(rdbRecurrenceMontlyParticularDayName.isChecked()){
                recurrenceInfoObject.recurrenceMontlySelectedMode = "day";

                int edtValue1 = CommonFunctions.getEditTextIntValue(edtRecursiveMontlyModeOption2NoofMonth);
                if (edtValue1 == 0) {
                    edtValue1 = 1;
                }

                String selectedRecurrenceType="";
                String selectedDayValue="";
                selectedRecurrenceType = SpinnerTextValueData.getSelectedValue(spinRecursiveMontlyModeOption2Every, listEvery);
                selectedDayValue = SpinnerTextValueData.getSelectedValue(spinRecursiveMontlyModeOption2DayName, listDayName);

                recurrenceInfoObject.recurrenceDayRepeatType = selectedRecurrenceType;
                recurrenceInfoObject.recurrenceDayRepeatName = selectedDayValue;
                recurrenceInfoObject.recurrenceMontlyRangeCount = String.valueOf(edtValue1);
            }
        }
        else if(rbnRecurrencePatternYearly.isChecked()){
            recurrenceInfoObject.recurrencePattern = "yearly";


            int edtValue = CommonFunctions.getEditTextIntValue(edtYearlyModeEveryYear);
            if (edtValue == 0) {
                edtValue = 1;
            }
            recurrenceInfoObject.recurrenceYearlyRangeCount = String.valueOf(edtValue);

            if(rdbRecurrenceYearlyDate.isChecked()){
                recurrenceInfoObject.recurrenceYealySelectedMode = "daynumber";

                String selectedMonthValue="";
                selectedMonthValue = SpinnerTextValueData.getSelectedValue(spinRecursiveYearlyModeOption2MonthName, listMonth);

                int edtViaue = CommonFunctions.getEditTextIntValue(edtYearlyModeEveryDateNumber);
                recurrenceInfoObject.recurrenceMonthName = selectedMonthValue;
                recurrenceInfoObject.recurrenceYealyDayNumber = String.valueOf(edtViaue);
            }
            else if(rdbRecurrenceYearlyParticularDayName.isChecked()){
                recurrenceInfoObject.recurrenceYealySelectedMode = "day";

                String selectedRecurrenceType="";
                String selectedDayValue="";
                String selectedMonthValue="";


                selectedRecurrenceType = SpinnerTextValueData.getSelectedValue(spinRecursiveYearlyModeOption3Every, listEvery);
                selectedDayValue = SpinnerTextValueData.getSelectedValue(spinRecursiveYearlyModeOption3DayName, listDayName);
                selectedMonthValue = SpinnerTextValueData.getSelectedValue(spinRecursiveYearlyModeOption3MonthName, listMonth);
                recurrenceInfoObject.recurrenceMonthName = selectedMonthValue;
                recurrenceInfoObject.recurrenceDayRepeatType = selectedRecurrenceType;
                recurrenceInfoObject.recurrenceDayRepeatName = selectedDayValue;
            }

        }
        else if(rbnRecurrencePatternHourly.isChecked()){
            recurrenceInfoObject.recurrencePattern = "hourly";
            // A day count above 0 is stored and the hourly day boxes are skipped; otherwise the
            // day boxes are stored as 1 or 0 and the count is left unset. `rebindRecurrenceInfo`
            // tells the two apart by whether the count is empty.
            int edtValueOnceFopEvery=CommonFunctions.getEditTextIntValue(edtRecursiveHourlyModeNoofDay);
            if(edtValueOnceFopEvery >0){
                recurrenceInfoObject.recurrenceHourlyRepeatRangeCount = String.valueOf(edtValueOnceFopEvery);
            }
            else {
                int isMondaySelected = chkHourlyRepeatMonday.isChecked() ? 1 : 0;
                int isTuesdaySelected = chkHourlyRepeatTuesday.isChecked() ? 1 : 0;
                int isWednesdaySelected = chkHourlyRepeatWednesday.isChecked() ? 1 : 0;
                int isThursdaySelected = chkHourlyRepeatThursday.isChecked() ? 1 : 0;
                int isFridaySelected = chkHourlyRepeatFriday.isChecked() ? 1 : 0;
                int isSaturdaySelected = chkHourlyRepeatSaturday.isChecked() ? 1 : 0;
                int isSundaySelected = chkHourlyRepeatSunday.isChecked() ? 1 : 0;

                recurrenceInfoObject.recurrenceIsMondaySelected = isMondaySelected;
                recurrenceInfoObject.recurrenceIsTuesdaySelected = isTuesdaySelected;
                recurrenceInfoObject.recurrenceIsWednesdaySelected = isWednesdaySelected;
                recurrenceInfoObject.recurrenceIsThursdaySelected = isThursdaySelected;
                recurrenceInfoObject.recurrenceIsFridaySelected = isFridaySelected;
                recurrenceInfoObject.recurrenceIsSaturdaySelected = isSaturdaySelected;
                recurrenceInfoObject.recurrenceIsSundaySelected = isSundaySelected;
            }

            String selectedHourlyType = "";
            selectedHourlyType=SpinnerTextValueData.getSelectedValue(spinHourlyRepeatType, listHourlyRepeatType);
            recurrenceInfoObject.recurrenceHourlyRepeatType = selectedHourlyType;
        }


        // The option and day count are read for all eight exclusions but stored only for flagged
        // ones, so unflagged options keep the recurrence object's initial values.
        String excludeOptionForPublicHoliday = "";
        String excludeOptionForSaturday = "";
        String excludeOptionForSunday = "";
        String excludeOptionForMonday = "";
        String excludeOptionForTuesday = "";
        String excludeOptionForWednesday = "";
        String excludeOptionForThrusday = "";
        String excludeOptionForFriday = "";

        excludeOptionForPublicHoliday = SpinnerTextValueData.getSelectedValue(spinRecurringExcldueOptionForPublicHoliday, listExcludeOptioins);
        excludeOptionForSaturday = SpinnerTextValueData.getSelectedValue(spinRecurringExcldueOptionForSaturday, listExcludeOptioins);
        excludeOptionForSunday = SpinnerTextValueData.getSelectedValue(spinRecurringExcldueOptionForSunday, listExcludeOptioins);
        excludeOptionForMonday = SpinnerTextValueData.getSelectedValue(spinRecurringExcldueOptionForMonday, listExcludeOptioins);
        excludeOptionForTuesday = SpinnerTextValueData.getSelectedValue(spinRecurringExcldueOptionForTuesday, listExcludeOptioins);
        excludeOptionForWednesday = SpinnerTextValueData.getSelectedValue(spinRecurringExcldueOptionForWednesday, listExcludeOptioins);
        excludeOptionForThrusday = SpinnerTextValueData.getSelectedValue(spinRecurringExcldueOptionForThursday, listExcludeOptioins);
        excludeOptionForFriday = SpinnerTextValueData.getSelectedValue(spinRecurringExcldueOptionForFriday, listExcludeOptioins);

        int excludeOptionDaysForPublicHoliday = CommonFunctions.getEditTextIntValue(edtRecurringExcldueOptionDaysForPublicHoliday);
        int excludeOptionDaysForSaturday = CommonFunctions.getEditTextIntValue(edtRecurringExcldueOptionDaysForSaturday);
        int excludeOptionDaysForSunday = CommonFunctions.getEditTextIntValue(edtRecurringExcldueOptionDaysForSunday);
        int excludeOptionDaysForMonday = CommonFunctions.getEditTextIntValue(edtRecurringExcldueOptionDaysForMonday);
        int excludeOptionDaysForTuesday = CommonFunctions.getEditTextIntValue(edtRecurringExcldueOptionDaysForTuesday);
        int excludeOptionDaysForWednesday = CommonFunctions.getEditTextIntValue(edtRecurringExcldueOptionDaysForWednesday);
        int excludeOptionDaysForThrusday = CommonFunctions.getEditTextIntValue(edtRecurringExcldueOptionDaysForThursday);
        int excludeOptionDaysForFriday = CommonFunctions.getEditTextIntValue(edtRecurringExcldueOptionDaysForFriday);

        if(isRecurringExcldueOptionForPublicHolidaySelected){
            recurrenceInfoObject.isExcludeOptionPublicHolidaySelected = 1;
            recurrenceInfoObject.excludePublicHolidayOption = excludeOptionForPublicHoliday;
            recurrenceInfoObject.excludePublicHolidayDayCount = excludeOptionDaysForPublicHoliday;
        }
        if(isRecurringExcldueOptionForSaturdaySelected){
            recurrenceInfoObject.isExcludeOptionSaturdaySelected = 1;
            recurrenceInfoObject.excludeSaturdayOption = excludeOptionForSaturday;
            recurrenceInfoObject.excludeSaturdayDayCount = excludeOptionDaysForSaturday;
        }
        if(isRecurringExcldueOptionForSundaySelected){
            recurrenceInfoObject.isExcludeOptionSundaySelected = 1;
            recurrenceInfoObject.excludeSundayOption = excludeOptionForSunday;
            recurrenceInfoObject.excludeSundayDayCount = excludeOptionDaysForSunday;
        }
        if(isRecurringExcldueOptionForMondaySelected){
            recurrenceInfoObject.isExcludeOptionMondaySelected = 1;
            recurrenceInfoObject.excludeMondayOption = excludeOptionForMonday;
            recurrenceInfoObject.excludeMondayDayCount = excludeOptionDaysForMonday;
        }
        if(isRecurringExcldueOptionForTuesdaySelected){
            recurrenceInfoObject.isExcludeOptionTuesdaySelected = 1;
            recurrenceInfoObject.excludeTuesdayOption = excludeOptionForTuesday;
            recurrenceInfoObject.excludeTuesdayDayCount = excludeOptionDaysForTuesday;
        }
        if(isRecurringExcldueOptionForWednesdaySelected){
            recurrenceInfoObject.isExcludeOptionWednesdaySelected = 1;
            recurrenceInfoObject.excludeWednesdayOption = excludeOptionForWednesday;
            recurrenceInfoObject.excludeWednesdayDayCount = excludeOptionDaysForWednesday;
        }
        if(isRecurringExcldueOptionForThursdaySelected){
            recurrenceInfoObject.isExcludeOptionThursdaySelected = 1;
            recurrenceInfoObject.excludeThursdayOption = excludeOptionForThrusday;
            recurrenceInfoObject.excludeThursdayDayCount = excludeOptionDaysForThrusday;
        }
        if(isRecurringExcldueOptionForFridaySelected){
            recurrenceInfoObject.isExcludeOptionFridaySelected = 1;
            recurrenceInfoObject.excludeFridayOption = excludeOptionForFriday;
            recurrenceInfoObject.excludeFridayDayCount = excludeOptionDaysForFriday;
        }

        //recurrenceStartDate
        String RecurrenceStartDate = CommonUtils.getFormattedDate(selectedRecurrenceStartDate, CommonFunctions.getServerDateFormat());
        recurrenceInfoObject.recurringStartDate = RecurrenceStartDate;

        // Only the field belonging to the checked range option is filled: the count for "end
        // after", the end date for "end by".
        if(rdbRecurrenceRangeNoEnd.isChecked()){
            recurrenceInfoObject.recurrenceRangeSelectionMode = "NoEnd";
        }
        else if(rdbRecurrenceRangeEndAfter.isChecked()){
            recurrenceInfoObject.recurrenceRangeSelectionMode = "EndAfter";

            int edtValue=CommonFunctions.getEditTextIntValue(edtRecurrenceRangeEndAfterOccurance);
            recurrenceInfoObject.recurrenceRangeEndAfterRangeCount = String.valueOf(edtValue);

        }
        else if(rdbRecurrenceRangeEndBy.isChecked()){
            recurrenceInfoObject.recurrenceRangeSelectionMode = "EndBy";

            String RecurrenceEndDate = CommonUtils.getFormattedDate(selectedRecurrenceEndDate, CommonFunctions.getServerDateFormat());
            recurrenceInfoObject.recurringEndDate = RecurrenceEndDate;
        }

        // The schedule start and end times are always stored empty.
        recurrenceInfoObject.recurrenceScheduleStartTime = "";
        recurrenceInfoObject.recurrenceScheduleEndTime = "";

        return recurrenceInfoObject;
    }

    /**
     * Builds the end part of the rule. "No end" and no selection both give "count=30;". "End
     * after" with 5 gives "count=5;". "End by" gives "UNTIL=" followed by the end date as yyyyMMdd
     * and a semicolon.
     */
    private String getRecurrenceEndRRule(){

        //RRULE:FREQ=DAILY;UNTIL=19970902T030000Z;COUNT=10;BYDAY=MO,WE,FR
        StringBuilder sb = new StringBuilder();
        String temp;
        if(rdbRecurrenceRangeNoEnd.isChecked()){
            sb.append("count="+"30"+";");
        }
        else if(rdbRecurrenceRangeEndAfter.isChecked()){
            sb.append("count="+String.valueOf(CommonFunctions.getEditTextIntValue(edtRecurrenceRangeEndAfterOccurance))+";");
        }
        else if(rdbRecurrenceRangeEndBy.isChecked()){
            temp = new SimpleDateFormat("yyyyMMdd").format(selectedRecurrenceEndDate.getTime());
            sb.append("UNTIL="+temp+";");
        }
        else {
            // no range option selected: same default as "no end"
            sb.append("count="+"30"+";");
        }
        return sb.toString();
    }

    /**
     * Filters in a fixed order (public holiday, Saturday, Sunday, then Monday to Friday), each
     * filter taking the previous one's output. Options whose flag is false are skipped, even
     * though their spinner values and counts are still read above. The public-holiday filter also
     * receives the holiday list from `WebServiceAlternative.getPublicHoliday`.
     */
    private ArrayList<String> applyExcludeRule(ArrayList<String> dates)
    {
        ArrayList<String> filteredDates=dates;



        String excludeOptionForPublicHoliday = "";
        String excludeOptionForSaturday = "";
        String excludeOptionForSunday = "";
        String excludeOptionForMonday = "";
        String excludeOptionForTuesday = "";
        String excludeOptionForWednesday = "";
        String excludeOptionForThrusday = "";
        String excludeOptionForFriday = "";

        excludeOptionForPublicHoliday = SpinnerTextValueData.getSelectedValue(spinRecurringExcldueOptionForPublicHoliday, listExcludeOptioins);
        excludeOptionForSaturday = SpinnerTextValueData.getSelectedValue(spinRecurringExcldueOptionForSaturday, listExcludeOptioins);
        excludeOptionForSunday = SpinnerTextValueData.getSelectedValue(spinRecurringExcldueOptionForSunday, listExcludeOptioins);
        excludeOptionForMonday = SpinnerTextValueData.getSelectedValue(spinRecurringExcldueOptionForMonday, listExcludeOptioins);
        excludeOptionForTuesday = SpinnerTextValueData.getSelectedValue(spinRecurringExcldueOptionForTuesday, listExcludeOptioins);
        excludeOptionForWednesday = SpinnerTextValueData.getSelectedValue(spinRecurringExcldueOptionForWednesday, listExcludeOptioins);
        excludeOptionForThrusday = SpinnerTextValueData.getSelectedValue(spinRecurringExcldueOptionForThursday, listExcludeOptioins);
        excludeOptionForFriday = SpinnerTextValueData.getSelectedValue(spinRecurringExcldueOptionForFriday, listExcludeOptioins);

        int excludeOptionDaysForPublicHoliday = CommonFunctions.getEditTextIntValue(edtRecurringExcldueOptionDaysForPublicHoliday);
        int excludeOptionDaysForSaturday = CommonFunctions.getEditTextIntValue(edtRecurringExcldueOptionDaysForSaturday);
        int excludeOptionDaysForSunday = CommonFunctions.getEditTextIntValue(edtRecurringExcldueOptionDaysForSunday);
        int excludeOptionDaysForMonday = CommonFunctions.getEditTextIntValue(edtRecurringExcldueOptionDaysForMonday);
        int excludeOptionDaysForTuesday = CommonFunctions.getEditTextIntValue(edtRecurringExcldueOptionDaysForTuesday);
        int excludeOptionDaysForWednesday = CommonFunctions.getEditTextIntValue(edtRecurringExcldueOptionDaysForWednesday);
        int excludeOptionDaysForThrusday = CommonFunctions.getEditTextIntValue(edtRecurringExcldueOptionDaysForThursday);
        int excludeOptionDaysForFriday = CommonFunctions.getEditTextIntValue(edtRecurringExcldueOptionDaysForFriday);


        RecurrenceHelper recurrenceHelper=new RecurrenceHelper();


        if(isRecurringExcldueOptionForPublicHolidaySelected){
            filteredDates=recurrenceHelper.applyExcludeRuleForPublicHoliday(filteredDates,excludeOptionForPublicHoliday, excludeOptionDaysForPublicHoliday,
                    WebServiceAlternative.getPublicHoliday());
        }
        if(isRecurringExcldueOptionForSaturdaySelected){
            filteredDates=recurrenceHelper.applyExcludeRule(filteredDates,excludeOptionForSaturday, excludeOptionDaysForSaturday, "SATURDAY");
        }
        if(isRecurringExcldueOptionForSundaySelected){
            filteredDates=recurrenceHelper.applyExcludeRule(filteredDates, excludeOptionForSunday, excludeOptionDaysForSunday, "SUNDAY");
        }

        if(isRecurringExcldueOptionForMondaySelected){
            filteredDates=recurrenceHelper.applyExcludeRule(filteredDates, excludeOptionForMonday, excludeOptionDaysForMonday, "MONDAY");
        }


        if(isRecurringExcldueOptionForTuesdaySelected){
            filteredDates=recurrenceHelper.applyExcludeRule(filteredDates, excludeOptionForTuesday,excludeOptionDaysForTuesday, "TUESDAY");
        }

        if(isRecurringExcldueOptionForWednesdaySelected){
            filteredDates=recurrenceHelper.applyExcludeRule(filteredDates, excludeOptionForWednesday, excludeOptionDaysForWednesday, "WEDNESDAY");
        }

        if(isRecurringExcldueOptionForThursdaySelected){
            filteredDates=recurrenceHelper.applyExcludeRule(filteredDates, excludeOptionForThrusday, excludeOptionDaysForThrusday, "THURSDAY");
        }
        if(isRecurringExcldueOptionForFridaySelected){
            filteredDates=recurrenceHelper.applyExcludeRule(filteredDates,excludeOptionForFriday,excludeOptionDaysForFriday,"FRIDAY");
        }

        return filteredDates;
    }


    /**
     * Request type 9 identifies the resident load when it comes back through `onResponse` and
     * `onParse`.
     */
    private void callWSGetResidents()
    {
        RequestGetMyPatientRecord obj = new RequestGetMyPatientRecord(getActivity());
        WebService.doGetMyPatientRecord(9, this, obj, false);
    }
    /**
     * Request type 26 identifies the caregiver load in the callbacks.
     */
    private void callWSGetCareGivers()
    {
        RequestGetUserListRecord obj= new RequestGetUserListRecord( getActivity());
        WebService.doGetUserListRecord(26, this, obj, false);
    }

    /**
     * Results arriving after the fragment is detached are dropped, since parsing and binding need
     * the activity. A null status or SOAP object is ignored without any message. Otherwise, the
     * SOAP object goes to a parser constructed with this fragment, and the parsed result comes
     * back in `onParse` under the same request type.
     */
    @Override
    public void onResponse(ResponseStatus status, SoapObject soapMasterObject, SoapPrimitive soapPrimitiveMasterObject, String responseMessage, int reqType) {
        if (!isAdded()) {return;}

        if (reqType == 9) {
            if (status != null && soapMasterObject != null){
                ParserGetPatientRecord parser = new ParserGetPatientRecord(soapMasterObject, reqType, this,getActivity());
                parser.execute();
            }
        }else if (reqType == 26) {
            if (status != null && soapMasterObject != null) {
                ParserGetUserListRecord parser = new ParserGetUserListRecord(soapMasterObject, reqType, this);
                parser.execute();

                // Only the caregiver response is also saved to the cache helper under its request
                // type; the resident response is not.
                WebServiceCacheSaveHelper.save_SOAP(reqType, status, responseMessage, "", true);
            }

        }
    }

    /**
     * Parsed residents and caregivers are stored, bound to their spinners, and, when rescheduling,
     * reselected to the stored values. A null result leaves the lists and spinners untouched.
     */
    @Override
    public void onParse(int reqType, Response parsedObj) {
        if (!isAdded()) {return;}

        if (9 == reqType){
            if( parsedObj != null)
            {
                listResident = ((ResponseGetPatientRecord)parsedObj).getListPatients();
                bindResidentSpinner();
                checkAndUpdtePatientListData();
            }
        }
        else   if (26 == reqType) {
            if (parsedObj != null) {
                ResponseGetUserListRecord resObj = ((ResponseGetUserListRecord) parsedObj);
                if (resObj != null) {
                    listCaregiver = resObj.getListUsers();
                    bindEscotCareGiverSpinner();
                    checkAndUpdateCaregiverListData();
                }
            }
        }

    }

    /**
     * Errors are ignored beyond the attach check, so a failed load leaves its list null and its
     * spinner unbound.
     */
    @Override
    public void onError(int reqType, MobiException e) {
        if (!isAdded()) {
            return;
        }
    }


    /**
     * Its result is put in front of every rule that `recurringRule` returns.
     */
    private String getExDate(){
        String strEx = "";
        return strEx;
    }



    /**
     * Nothing is needed here, because `addTransportData` reads the selected equipment straight
     * from the multi-select when saving.
     */
    @Override
    public void onItemsSelected(boolean[] selected) {

    }
	
}
