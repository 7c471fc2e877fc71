/*
 * Builds the form for creating or rescheduling a repair and maintenance task. The task can be
 * linked to a resident, assigned to a caregiver or to a supplier/contractor, carry up to three
 * photos and optionally repeat. onCreateView finds the views, wires the listeners and calls
 * initScreen, which resets the state and then, through updateBasedOnScreenMode, either shows Save
 * or prefills the form from selectedRepairMaintanance and shows Update. Most spinners are bound
 * lazily on first touch, and a per-spinner boolean flag is passed to each adapter as its third
 * argument. On save the recurrence settings become an RRULE string, which the ical library expands
 * into dates; exclude rules then filter those dates, and each resulting date is stored through
 * WebServiceAlternative as its own record. Residents and caregivers arrive asynchronously through
 * onResponse and onParse, while suppliers are read synchronously. activeScreenMode is read by
 * initScreen, so it should be set before the view is created.
 */
package com.garvotia.cura.repairmaintanance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ical.compat.jodatime.LocalDateIteratorFactory;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.DataModal;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.MediaUtilFunctions;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.RecurrenceHelper;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.cura.common.RunTimePermissionHelper;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.SpinnerHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextImageAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.SpinnerTextValueImageData;
import com.garvotia.cura.common.WebServiceAlternative;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.hopes.data.RecurrenceDataContainer;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.logger.Logger;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.request.RequestGetMyPatientRecord;
import com.garvotia.hopes.cura.model.request.RequestGetUserListRecord;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetPatientRecord;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.parser.ParserGetPatientRecord;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.home.PatientListAdapter;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.joda.time.DateTimeFieldType;
import org.joda.time.LocalDate;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class RepairMaintananceCreateFragment extends MobiFragment implements WebServiceInterface, RunTimePermissionHelper.IRunTimePermissionHelper {
    /**
     * Filter tag passed to Logger.showFilteredLog by loadCameraPlaceHolder and by the date and
     * time setters.
     */
    public static final String TAG = "RepairMaintananceCreateFragment";

    /**
     * loadCameraPlaceHolder draws exactly this many photo slots, and the slot index doubles as the
     * ImageView id. save() copies list positions 1 to 3 into photo1 to photo3, so an image at any
     * later position would not reach the stored record.
     */
    private static final int PHOTO_LIMIT = 3;
    /**
     * Each slot's tag is this prefix plus its index, for example "pr_picture_1" for the middle
     * slot, and launchCamera puts that tag into the captured file's name.
     */
    private static final String PICTURE_NAME_PREFIX = "pr_picture_";


    /**
     * These keys tell the date, time and confirmation dialogs which request a result belongs to.
     * The public setters further down (setRequestDate, setRecurrenceStartDate and the others)
     * accept the chosen values.
     */
    public static final String ACTIION_EVENT_CHOOSE_REQUEST_DATE = "ACTIION_EVENT_CHOOSE_REQUEST_DATE";
    public static final String ACTIION_EVENT_REPAIRMAINTANANCE_CREATE_IMAGE_CONCERN = "ACTIION_EVENT_REPAIRMAINTANANCE_CREATE_IMAGE_CONCERN";
    public static final String ACTIION_EVENT_CHOOSE_RECURRENCERANGE_START_DATE = "ACTIION_EVENT_CHOOSE_RECURRENCERANGE_START_DATE";
    public static final String ACTIION_EVENT_CHOOSE_RECURRENCERANGE_END_DATE = "ACTIION_EVENT_CHOOSE_RECURRENCERANGE_END_DATE";
    public static final String ACTIION_EVENT_CHOOSE_RECURRENCE_START_TIME = "ACTIION_EVENT_CHOOSE_RECURRENCE_START_TIME";
    public static final String ACTIION_EVENT_CHOOSE_RECURRENCE_END_TIME = "ACTIION_EVENT_CHOOSE_RECURRENCE_END_TIME";
    /**
     * Confirmation key used by listenerDashboard when the form is in create mode. Unlike its
     * neighbours it is not final.
     */
    public static String ACTIION_PAGE_CHANGE_DASHBOARD = "REPAIRMAINTENANCE_CREATE_ACTION_PAGE_CHANGE_DASHBOARD";
    public static final String ACTION_DASHBOARDNAVIGATION_CONFIRMATION = "ACTION_DASHBOARDNAVIGATION_CONFIRMATION";
    /**
     * Set to true by the dashboard button. When it is true, save() opens the dashboard for the new
     * record instead of going back to the list, and navigateToDashboard sets it back to false.
     */
    boolean isDashboardNavigationRequiredAfterSaving = false;

    /**
     * True while recurringTimeDurationChanged runs, so the hour and minute TextWatchers skip their
     * callback during that time. calculateRecurrenceTimeDuration writes the same fields without
     * setting this flag, so its writes do pass through the watchers.
     */
    boolean isRecurringTimeValueUpdating;
    /**
     * Per-day exclude flags. A flag becomes true when its spinner is first touched or when
     * rebindRecurrenceInfo restores it, and it becomes false when its checkbox is unticked or
     * initScreen runs. applyExcludeRule and getRecurrenceInfoObject honour only the days whose
     * flag is true.
     */
    boolean  isRecurringExcldueOptionForPublicHolidaySelected = false;
    boolean  isRecurringExcldueOptionForSaturdaySelected = false;
    boolean  isRecurringExcldueOptionForSundaySelected = false;
    boolean  isRecurringExcldueOptionForMondaySelected = false;
    boolean  isRecurringExcldueOptionForTuesdaySelected = false;
    boolean  isRecurringExcldueOptionForWednesdaySelected = false;
    boolean  isRecurringExcldueOptionForThursdaySelected = false;
    boolean  isRecurringExcldueOptionForFridaySelected = false;

    /**
     * Index of the photo slot tapped last. It equals the slot ImageView's id (0 to 2), and
     * processCameraIntent writes the captured path at this position.
     */
    int currentPictureIndex = 0;
    /**
     * Absolute path that launchCamera asked the camera to write to. processCameraIntent stores
     * this path, not anything read from the result Intent.
     */
    String currentCapturedPicturePath = "";
    /**
     * First-touch flags for the recurrence start and end time spinners. Each goes true once its
     * spinner has been touched and bound.
     */
    boolean isRecursiveEndTime;
    boolean isRecursiveStartTime;

    /**
     * Message recorded by onSetActionAddToDashboard and emptied by onCancelActionAddToDashboard.
     */
    String dashboardMessage = "";
    /**
     * Chooses between create mode, which shows Save, and reschedule mode, which prefills the form
     * and shows Update. When neither is set, updateBasedOnScreenMode leaves both buttons hidden.
     */
    public RepairMaintananceEntryMode activeScreenMode;
    /**
     * Record being rescheduled. It is read to prefill the form, deleted by update() before the new
     * save, and handed to navigateToDashboard outside create mode.
     */
    public RepairMaintanance selectedRepairMaintanance;
    /**
     * Lazy-binding flags. Each stays false until its spinner is first touched; the touch handler
     * then sets it to true and rebinds the spinner, passing the flag to the adapter. initScreen
     * sets them back to false.
     */
    boolean isResidentSelected = false;
    boolean isRepairTypeSelected = false;
    boolean isPrioritySelected = false;
    boolean isAssignToSelected = false;
    boolean isRepeatTypeSelected = false;
    boolean isSubRepeatTypeSelected = false;
    /**
     * Rebuilt from whichever source radio is checked: caregivers (value is the UserID) or
     * suppliers (value is the reference number). save() reads the selected value and text by
     * spinner position from this list.
     */
    ArrayList<SpinnerTextValueImageData> listAssignTo;
    /**
     * Caregiver users from the asynchronous request code 26 callback. It stays null until that
     * callback arrives.
     */
    ArrayList<User> listCaregiver;
    /**
     * Supplier/contractor list copied synchronously by callWSGetSupplierContractorList.
     */
    ArrayList<SupplierContractor> listSupplierAndContractors;

    /**
     * First-touch flags for the monthly and yearly sub-option spinners. rebindRecurrenceInfo also
     * sets them before binding, so restored spinners are bound with true.
     */
    boolean isRecursiveMonthlyModeOption2EverySelected = false;
    boolean isRecursiveMonthlyModeOption2DayNameSelected = false;
    boolean isRecursiveYearlyModeOption3DayNameSelected = false;
    boolean isRecursiveYearlyModeOption3EverySelected = false;
    boolean isRecursiveYearlyModeOption2MonthNameSelected = false;
    boolean isRecursiveYearlyModeOption3MonthNameSelected = false;

    /**
     * Tag of the photo slot tapped last. launchCamera embeds it in the image file name.
     */
    String currentTagName;

    private RadioButton rdo_caregiver, rdo_supplierandcontractor, rbnRecurrencePatternDaily, rbnRecurrencePatternWeekly, rbnRecurrencePatternMontly, rbnRecurrencePatternYearly, rbnRecurrencePatternHourly;
    RadioButton rdbRecursiveDailyModeEveryWeekDay;
    CheckBox chkRepeatSunday, chkRepeatMonday, chkRepeatTuesday, chkRepeatWednesday, chkRepeatThursday, chkRepeatFriday, chkRepeatSaturday;
    CheckBox chkHourlyRepeatSunday, chkHourlyRepeatMonday, chkHourlyRepeatTuesday, chkHourlyRepeatWednesday, chkHourlyRepeatThursday, chkHourlyRepeatFriday, chkHourlyRepeatSaturday;
    private RadioButton rdbRecurrenceRangeNoEnd,rdbRecurrenceRangeEndAfter, rdbRecurrenceRangeEndBy,   rdbRecurrenceDailyEveryDay;
    private EditText  edtRecurrenceRangeEndAfterOccurance,  edtYearlyModeEveryDateNumber, edtRecursiveDailyModeNoofDay, edtYearlyModeEveryYear,  edtRecursiveMontlyModeOption1NoofDate ,edtRecursiveMontlyModeOption1NoofMonth,edtRecursiveMontlyModeOption2NoofMonth;
    EditText edtRecursiveHourlyModeNoofDay, edtRecursiveWeeklyModeNoofWeeks;
    private Spinner spinRepairType, spinRecursiveYearlyModeOption3DayName, spinRecursiveYearlyModeOption3MonthName,spinRecursiveYearlyModeOption3Every,spinRecursiveYearlyModeOption2MonthName, spinRecursiveMontlyModeOption2DayName,spinRecurrenceStartTime,spinRecurrenceEndTime,spinRecursiveMontlyModeOption2Every;


    private Spinner spinHourlyRepeatType;
    private RadioButton rdbRecurrenceMontlyDate,  rdbRecurrenceMontlyParticularDayName,rdbRecurrenceYearlyDate, rdbRecurrenceYearlyParticularDayName;
    LinearLayout llCameraHolder;
    private EditText edtSubject, edtLocation, edtNotes;
    private ImageView imgRecurrenceStartTime,imgRecurrenceEndTime,imgRequestDate, imgRecurrenceRangeStartDate, imgRecurrenceRangeEndDate;
    private TextView txtRequestDate,txtRecurrenceStartTime, txtRecurrenceRangeStartDate, txtRecurrenceRangeEndDate,txtRecurrenceEndTime;
    private Spinner spinResident, spinAssignTo, spinnerPriority;
    private Button btnUpdate, btnSave, btnAddToDashBoard;
    private CheckBox chkBelongsToResident, chkRepeats;
   /**
    * Paths of captured photos in slot order. processCameraIntent appends only when the tapped
    * index is at least the current size, so the list holds at most three entries. Tapping the
    * third slot while the list is empty stores the photo at index 0, so it appears in the first
    * slot.
    */
   ArrayList<String> listImages;
    /**
     * Spinner lists built by getTextValueObject, so each entry's text and value are the same
     * string. listMonth, listDayName and listEvery are each shared by two spinners; binding one
     * replaces the list the other is read through, and since both are built from the same source
     * the positions still match.
     */
    ArrayList<SpinnerTextValueData> listPriority, listRepairType, listRepeatType, listSubRepeatType, listTime,listMonth, listDayName,listEvery ,listExcludeOptioins;
    /**
     * Residents from request code 9. bindResidentSpinner sorts this list in place, so spinner
     * positions and the getSelectedPatient helpers refer to the sorted order.
     */
    ArrayList<PatientProfile> listResident;
    ViewGroup lltRequestDate, lltStartDate,lltrecurrenceModeMonthly, lltRecurrenceScheduleTime, lltReccurrence, lltRecurrenceRange, lltRecurrencePattern, lltRecurrenceModeDaily, lltRecurrenceModeWeekly, lltRecurrenceModeYearly,lltRecurrenceModeHourly;
   /**
    * Host activity kept from onAttach. Navigation casts it to RepairMaintananceActivity, so this
    * fragment requires that host type.
    */
   private Context mcontext;
    /**
     * Single occurrence time used when the task does not repeat.
     */
    Calendar selectedRequestDateTime;
    /**
     * Recurrence range start and end days; only their date fields are used by
     * concatenateRecurrenceDateAndTime and the RRULE end.
     */
    Calendar selectedRecurrenceStartDate;
    Calendar selectedRecurrenceEndDate;
    /**
     * Daily start and end times of a recurring task; only their hour and minute are combined with
     * the range dates.
     */
    Calendar selectedRecurrenceStartTime;
    Calendar selectedRecurrenceEndTime;
    /**
     * Start and end of the range with their times merged in. save() takes the first day from the
     * start value and the time of every occurrence from it.
     */
    Calendar selectedRecurrenceComputedStartDate;
    Calendar selectedRecurrenceComputedEndDate;
/**
 * Per-day exclude widgets: the number-of-days field, the option checkbox, the option spinner and
 * the holder that shows or hides the days field. Each group has eight members, public holidays and
 * Monday to Saturday plus Sunday.
 */
private EditText edtRecurringExcldueOptionDaysForPublicHoliday,edtRecurringExcldueOptionDaysForSaturday,edtRecurringExcldueOptionDaysForSunday,edtRecurringExcldueOptionDaysForMonday,edtRecurringExcldueOptionDaysForTuesday,edtRecurringExcldueOptionDaysForWednesday,edtRecurringExcldueOptionDaysForThursday,edtRecurringExcldueOptionDaysForFriday;
private CheckBox chkRecurringExcldueOptionForFriday,chkRecurringExcldueOptionForThursday,chkRecurringExcldueOptionForWednesday,chkRecurringExcldueOptionForTuesday,chkRecurringExcldueOptionForMonday,chkRecurringExcldueOptionForSunday,chkRecurringExcldueOptionForSaturday,chkRecurringExcldueOptionForPublicHoliday;
private Spinner spinRecurringExcldueOptionForPublicHoliday,spinRecurringExcldueOptionForSaturday,spinRecurringExcldueOptionForSunday,spinRecurringExcldueOptionForMonday,spinRecurringExcldueOptionForTuesday,spinRecurringExcldueOptionForWednesday,spinRecurringExcldueOptionForThursday,spinRecurringExcldueOptionForFriday;
ViewGroup lltRecurringExcludePublicHolidayDaysHolder,lltRecurringExcludeSaturdayDaysHolder,lltRecurringExcludeSundayDaysHolder,lltRecurringExcludeMondayDaysHolder,lltRecurringExcludeTuesdayDaysHolder,lltRecurringExcludeWednesdayDaysHolder,lltRecurringExcludeThursdayDaysHolder,lltRecurringExcludeFridayDaysHolder;
/**
 * Duration fields. Editing either one moves the recurrence end time to the start time plus the
 * entered hours and minutes.
 */
EditText edtRecurringTimeDurationMinutes,edtRecurringTimeDurationHour;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stored before onCreateView, because the Cancel, Save and dashboard paths cast this value
        // to the host activity.
        mcontext = activity;
    }

    /**
     * Finds every view, attaches the listeners, then runs handlePermission and initScreen, starts
     * the list loads and draws the photo slots. handlePermission must run before initScreen,
     * because updateBasedOnScreenMode hides Save or Update from the permission flags. listImages
     * is created only after initScreen, and loadCameraPlaceHolder, which reads it, runs after
     * that.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater, final ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        isDashboardNavigationRequiredAfterSaving=false;
        View view = inflater
                .inflate(R.layout.fragment_repairmaintancecreate, container, false);



        chkHourlyRepeatMonday = (CheckBox)view.findViewById(R.id.chkHourlyRepeatMonday);
        chkHourlyRepeatTuesday = (CheckBox)view.findViewById(R.id.chkHourlyRepeatTuesday);
        chkHourlyRepeatWednesday = (CheckBox)view.findViewById(R.id.chkHourlyRepeatWednesday);
        chkHourlyRepeatThursday = (CheckBox)view.findViewById(R.id.chkHourlyRepeatThursday);
        chkHourlyRepeatFriday= (CheckBox)view.findViewById(R.id.chkHourlyRepeatFriday);
        chkHourlyRepeatSaturday = (CheckBox)view.findViewById(R.id.chkHourlyRepeatSaturday);
        chkHourlyRepeatSunday = (CheckBox)view.findViewById(R.id.chkHourlyRepeatSunday);
        edtRecursiveHourlyModeNoofDay = (EditText)view.findViewById(R.id.edtRecursiveHourlyModeNoofDay);

        chkRepeatMonday= (CheckBox)view.findViewById(R.id.chkRepeatMonday);
        chkRepeatTuesday = (CheckBox)view.findViewById(R.id.chkRepeatTuesday);
        chkRepeatWednesday = (CheckBox)view.findViewById(R.id.chkRepeatWednesday);
        chkRepeatThursday = (CheckBox)view.findViewById(R.id.chkRepeatThursday);
        chkRepeatFriday = (CheckBox)view.findViewById(R.id.chkRepeatFriday);
        chkRepeatSaturday = (CheckBox)view.findViewById(R.id.chkRepeatSaturday);
        chkRepeatSunday = (CheckBox)view.findViewById(R.id.chkRepeatSunday);

         edtRecursiveWeeklyModeNoofWeeks  = (EditText) view.findViewById(R.id.edtRecursiveWeeklyModeNoofWeeks);

        btnSave = (Button) view.findViewById(R.id.btnSave);
        btnUpdate = (Button) view.findViewById(R.id.btnUpdate);
        Button btnClear = (Button) view.findViewById(R.id.btnClear);
        Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
        btnAddToDashBoard = (Button)view.findViewById(R.id.btnAddToDashBoard);

        spinnerPriority = (Spinner) view.findViewById(R.id.spinnerPriority);
        spinAssignTo = (Spinner) view.findViewById(R.id.spinAssignTo);
        spinResident = (Spinner)view. findViewById(R.id.spinResident);
        spinRepairType = (Spinner) view.findViewById(R.id.spinRepairType);
         spinRecursiveMontlyModeOption2Every = (Spinner)view. findViewById(R.id.spinRecursiveMontlyModeOption2Every);
        spinRecursiveMontlyModeOption2DayName = (Spinner) view.findViewById(R.id.spinRecursiveMontlyModeOption2DayName);
        spinRecursiveYearlyModeOption2MonthName= (Spinner) view.findViewById(R.id.spinRecursiveYearlyModeOption2MonthName);
        spinRecursiveYearlyModeOption3Every = (Spinner) view.findViewById(R.id.spinRecursiveYearlyModeOption3Every);
        spinRecursiveYearlyModeOption3DayName= (Spinner) view.findViewById(R.id.spinRecursiveYearlyModeOption3DayName);
        spinRecursiveYearlyModeOption3MonthName = (Spinner) view.findViewById(R.id.spinRecursiveYearlyModeOption3MonthName);
        spinRecurrenceStartTime = (Spinner)view. findViewById(R.id.spinRecurrenceStartTime);
        spinRecurrenceEndTime = (Spinner)view. findViewById(R.id.spinRecurrenceEndTime);

        spinHourlyRepeatType = (Spinner)view. findViewById(R.id.spinHourlyRepeatType);
        txtRecurrenceRangeStartDate = (TextView) view.findViewById(R.id.txtRecurrenceRangeStartDate);
        txtRecurrenceRangeEndDate = (TextView) view.findViewById(R.id.txtRecurrenceRangeEndDate);
        txtRequestDate = (TextView) view.findViewById(R.id.txtRequestDate);
        imgRequestDate = (ImageView) view.findViewById(R.id.imgRequestDate);
        imgRecurrenceRangeStartDate = (ImageView) view.findViewById(R.id.imgRecurrenceRangeStartDate);
        imgRecurrenceRangeEndDate = (ImageView) view.findViewById(R.id.imgRecurrenceRangeEndDate);

        chkBelongsToResident=(CheckBox) view.findViewById(R.id.chkBelongsToResident);
        chkRepeats= (CheckBox)view.findViewById(R.id.chkRepeats);
      rdo_supplierandcontractor = (RadioButton)view.findViewById(R.id.rdo_supplierandcontractor);
        rdo_caregiver = (RadioButton)view.findViewById(R.id.rdo_caregiver);
        rdbRecursiveDailyModeEveryWeekDay = (RadioButton)view.findViewById(R.id.rdbRecursiveDailyModeEveryWeekDay);

        llCameraHolder = (LinearLayout) view.findViewById(R.id.llCameraHolder);
         lltRequestDate = (ViewGroup) view.findViewById(R.id.lltRequestDate);

         rdbRecurrenceRangeNoEnd = (RadioButton)view.findViewById(R.id.rdbRecurrenceRangeNoEnd);
         rdbRecurrenceRangeEndAfter = (RadioButton)view.findViewById(R.id.rdbRecurrenceRangeEndAfter);
         rdbRecurrenceRangeEndBy= (RadioButton)view.findViewById(R.id.rdbRecurrenceRangeEndBy);

         rdbRecurrenceDailyEveryDay = (RadioButton)view.findViewById(R.id.rdbRecurrenceDailyEveryDay);


         rdbRecurrenceMontlyDate= (RadioButton)view.findViewById(R.id.rdbRecurrenceMontlyDate);
         rdbRecurrenceMontlyParticularDayName= (RadioButton)view.findViewById(R.id.rdbRecurrenceMontlyParticularDayName);
         rdbRecurrenceYearlyDate= (RadioButton)view.findViewById(R.id.rdbRecurrenceYearlyDate);
         rdbRecurrenceYearlyParticularDayName= (RadioButton)view.findViewById(R.id.rdbRecurrenceYearlyParticularDayName);


         rbnRecurrencePatternDaily= (RadioButton)view.findViewById(R.id.rbnRecurrencePatternDaily);
         rbnRecurrencePatternWeekly= (RadioButton)view.findViewById(R.id.rbnRecurrencePatternWeekly);
         rbnRecurrencePatternMontly= (RadioButton)view.findViewById(R.id.rbnRecurrencePatternMontly);
         rbnRecurrencePatternYearly= (RadioButton)view.findViewById(R.id.rbnRecurrencePatternYearly);
         rbnRecurrencePatternHourly= (RadioButton)view.findViewById(R.id.rbnRecurrencePatternHourly);
        lltReccurrence= (ViewGroup)view.findViewById(R.id.lltReccurrence);
        lltRecurrenceModeDaily= (ViewGroup)view.findViewById(R.id.lltRecurrenceModeDaily);
        lltRecurrenceModeWeekly= (ViewGroup)view.findViewById(R.id.lltRecurrenceModeWeekly);
        lltrecurrenceModeMonthly= (ViewGroup)view.findViewById(R.id.lltrecurrenceModeMonthly);
        lltRecurrenceModeYearly= (ViewGroup)view.findViewById(R.id.lltRecurrenceModeYearly);
        lltReccurrence= (ViewGroup)view.findViewById(R.id.lltReccurrence);
        lltRecurrenceModeHourly= (ViewGroup)view.findViewById(R.id.lltRecurrenceModeHourly);
        txtRecurrenceEndTime = (TextView) view.findViewById(R.id.txtRecurrenceEndTime);
        txtRecurrenceStartTime = (TextView) view.findViewById(R.id.txtRecurrenceStartTime);
        imgRecurrenceEndTime = (ImageView) view.findViewById(R.id.imgRecurrenceEndTime);
        imgRecurrenceStartTime = (ImageView) view.findViewById(R.id.imgRecurrenceStartTime);

        edtRecurrenceRangeEndAfterOccurance= (EditText) view.findViewById(R.id.edtRecurrenceRangeEndAfterOccurance);
        edtRecursiveDailyModeNoofDay  = (EditText) view.findViewById(R.id.edtRecursiveDailyModeNoofDay);
        edtYearlyModeEveryYear = (EditText) view.findViewById(R.id.edtYearlyModeEveryYear);
        edtYearlyModeEveryDateNumber = (EditText) view.findViewById(R.id.edtYearlyModeEveryDateNumber);
         edtRecursiveMontlyModeOption1NoofDate = (EditText) view.findViewById(R.id.edtRecursiveMontlyModeOption1NoofDate);
         edtRecursiveMontlyModeOption1NoofMonth = (EditText) view.findViewById(R.id.edtRecursiveMontlyModeOption1NoofMonth);
         edtRecursiveMontlyModeOption2NoofMonth = (EditText) view.findViewById(R.id.edtRecursiveMontlyModeOption2NoofMonth);

        edtSubject= (EditText) view.findViewById(R.id.edtSubject);
        edtLocation= (EditText) view.findViewById(R.id.edtLocation);
        edtNotes= (EditText) view.findViewById(R.id.edtNotes);


         chkRecurringExcldueOptionForPublicHoliday= (CheckBox) view.findViewById(R.id.chkRecurringExcldueOptionForPublicHoliday);
         chkRecurringExcldueOptionForSaturday = (CheckBox) view.findViewById(R.id.chkRecurringExcldueOptionForSaturday);
         chkRecurringExcldueOptionForSunday = (CheckBox) view.findViewById(R.id.chkRecurringExcldueOptionForSunday);
         chkRecurringExcldueOptionForMonday = (CheckBox) view.findViewById(R.id.chkRecurringExcldueOptionForMonday);
         chkRecurringExcldueOptionForTuesday = (CheckBox) view.findViewById(R.id.chkRecurringExcldueOptionForTuesday);
         chkRecurringExcldueOptionForWednesday = (CheckBox) view.findViewById(R.id.chkRecurringExcldueOptionForWednesday);
         chkRecurringExcldueOptionForThursday = (CheckBox) view.findViewById(R.id.chkRecurringExcldueOptionForThursday);
         chkRecurringExcldueOptionForFriday = (CheckBox) view.findViewById(R.id.chkRecurringExcldueOptionForFriday);

         edtRecurringExcldueOptionDaysForPublicHoliday= (EditText) view.findViewById(R.id.edtRecurringExcldueOptionDaysForPublicHoliday);
        edtRecurringExcldueOptionDaysForSaturday= (EditText) view.findViewById(R.id.edtRecurringExcldueOptionDaysForSaturday);
        edtRecurringExcldueOptionDaysForSunday= (EditText) view.findViewById(R.id.edtRecurringExcldueOptionDaysForSunday);
        edtRecurringExcldueOptionDaysForMonday= (EditText) view.findViewById(R.id.edtRecurringExcldueOptionDaysForMonday);
        edtRecurringExcldueOptionDaysForTuesday= (EditText) view.findViewById(R.id.edtRecurringExcldueOptionDaysForTuesday);
        edtRecurringExcldueOptionDaysForWednesday= (EditText) view.findViewById(R.id.edtRecurringExcldueOptionDaysForWednesday);
        edtRecurringExcldueOptionDaysForThursday= (EditText) view.findViewById(R.id.edtRecurringExcldueOptionDaysForThursday);
        edtRecurringExcldueOptionDaysForFriday= (EditText) view.findViewById(R.id.edtRecurringExcldueOptionDaysForFriday);

        spinRecurringExcldueOptionForPublicHoliday = (Spinner) view.findViewById(R.id.spinRecurringExcldueOptionForPublicHoliday);
        spinRecurringExcldueOptionForSaturday= (Spinner) view.findViewById(R.id.spinRecurringExcldueOptionForSaturday);
        spinRecurringExcldueOptionForSunday= (Spinner) view.findViewById(R.id.spinRecurringExcldueOptionForSunday);
        spinRecurringExcldueOptionForMonday= (Spinner) view.findViewById(R.id.spinRecurringExcldueOptionForMonday);
        spinRecurringExcldueOptionForTuesday= (Spinner) view.findViewById(R.id.spinRecurringExcldueOptionForTuesday);
        spinRecurringExcldueOptionForWednesday= (Spinner) view.findViewById(R.id.spinRecurringExcldueOptionForWednesday);
        spinRecurringExcldueOptionForThursday= (Spinner) view.findViewById(R.id.spinRecurringExcldueOptionForThursday);
        spinRecurringExcldueOptionForFriday= (Spinner) view.findViewById(R.id.spinRecurringExcldueOptionForFriday);


        // The exclude spinners start bound with the "not selected" flag; listenerSpinnerTouch
        // rebinds each one on its first touch and ticks its checkbox.
        spinRecurringExcldueOptionForPublicHoliday.setOnTouchListener(listenerSpinnerTouch);
        spinRecurringExcldueOptionForSaturday.setOnTouchListener(listenerSpinnerTouch);
        spinRecurringExcldueOptionForSunday.setOnTouchListener(listenerSpinnerTouch);
        spinRecurringExcldueOptionForMonday.setOnTouchListener(listenerSpinnerTouch);
        spinRecurringExcldueOptionForTuesday.setOnTouchListener(listenerSpinnerTouch);
        spinRecurringExcldueOptionForWednesday.setOnTouchListener(listenerSpinnerTouch);
        spinRecurringExcldueOptionForThursday.setOnTouchListener(listenerSpinnerTouch);
        spinRecurringExcldueOptionForFriday.setOnTouchListener(listenerSpinnerTouch);


        // The shared checkbox listener reacts only to unticking, which clears that day's exclude
        // state.
        chkRecurringExcldueOptionForPublicHoliday.setOnCheckedChangeListener(listenerCheckBoxCheckChange);
        chkRecurringExcldueOptionForSaturday.setOnCheckedChangeListener(listenerCheckBoxCheckChange);
        chkRecurringExcldueOptionForSunday.setOnCheckedChangeListener(listenerCheckBoxCheckChange);
        chkRecurringExcldueOptionForMonday.setOnCheckedChangeListener(listenerCheckBoxCheckChange);
        chkRecurringExcldueOptionForTuesday.setOnCheckedChangeListener(listenerCheckBoxCheckChange);
        chkRecurringExcldueOptionForWednesday.setOnCheckedChangeListener(listenerCheckBoxCheckChange);
        chkRecurringExcldueOptionForThursday.setOnCheckedChangeListener(listenerCheckBoxCheckChange);
        chkRecurringExcldueOptionForFriday.setOnCheckedChangeListener(listenerCheckBoxCheckChange);

        lltRecurringExcludePublicHolidayDaysHolder = (ViewGroup) view.findViewById(R.id.lltRecurringExcludePublicHolidayDaysHolder);
        lltRecurringExcludeSaturdayDaysHolder = (ViewGroup) view.findViewById(R.id.lltRecurringExcludeSaturdayDaysHolder);
        lltRecurringExcludeSundayDaysHolder = (ViewGroup) view.findViewById(R.id.lltRecurringExcludeSundayDaysHolder);
        lltRecurringExcludeMondayDaysHolder = (ViewGroup) view.findViewById(R.id.lltRecurringExcludeMondayDaysHolder);
        lltRecurringExcludeTuesdayDaysHolder = (ViewGroup) view.findViewById(R.id.lltRecurringExcludeTuesdayDaysHolder);
        lltRecurringExcludeWednesdayDaysHolder= (ViewGroup) view.findViewById(R.id.lltRecurringExcludeWednesdayDaysHolder);
        lltRecurringExcludeThursdayDaysHolder = (ViewGroup) view.findViewById(R.id.lltRecurringExcludeThursdayDaysHolder);
        lltRecurringExcludeFridayDaysHolder = (ViewGroup) view.findViewById(R.id.lltRecurringExcludeFridayDaysHolder);

        edtRecurringTimeDurationMinutes= (EditText) view.findViewById(R.id.edtRecurringTimeDurationMinutes);
        edtRecurringTimeDurationHour= (EditText) view.findViewById(R.id.edtRecurringTimeDurationHour);


        // Touching one of these numeric fields selects the radio option the field belongs to (see
        // listenerEditViewFocus).
        edtRecurrenceRangeEndAfterOccurance.setOnTouchListener(listenerEditViewFocus);
        edtRecursiveDailyModeNoofDay.setOnTouchListener(listenerEditViewFocus);
        edtYearlyModeEveryYear.setOnTouchListener(listenerEditViewFocus);
        edtYearlyModeEveryDateNumber.setOnTouchListener(listenerEditViewFocus);
        edtRecursiveMontlyModeOption1NoofDate.setOnTouchListener(listenerEditViewFocus);
        edtRecursiveMontlyModeOption1NoofMonth.setOnTouchListener(listenerEditViewFocus);
        edtRecursiveMontlyModeOption2NoofMonth.setOnTouchListener(listenerEditViewFocus);



        // Must come before initScreen, whose last step reads the add and edit permission flags.
        handlePermission();
        // Resets flags, binds the spinners, sets the default dates and applies the screen mode. In
        // reschedule mode it also prefills the form before the resident and caregiver lists have
        // arrived.
        initScreen();

      btnCancel.setOnClickListener(listenerCancel);
        btnSave.setOnClickListener(listenerSave);
        btnUpdate.setOnClickListener(listenerUpdate);
        btnClear.setOnClickListener(listenerClear);
        btnAddToDashBoard.setOnClickListener(listenerDashboard);
        // A long press only shows a label toast; a normal click runs listenerDashboard.
        btnAddToDashBoard.setOnLongClickListener(listenerLongPressAddToDashboard);


        imgRequestDate.setOnClickListener(listenerRequestDateChooser);
        imgRecurrenceRangeStartDate.setOnClickListener(listenerRecurrenceStartDateChooser);
        imgRecurrenceRangeEndDate.setOnClickListener(listenerRecurrenceEndDateChooser);
        imgRecurrenceStartTime.setOnClickListener(listenerRecurrenceStartTimeChooser);
        imgRecurrenceEndTime.setOnClickListener(listenerRecurrenceEndTimeChooser);

        // Ticking "belongs to resident" shows the resident spinner and the dashboard button;
        // unticking hides both.
        chkBelongsToResident.setOnCheckedChangeListener(listenerIsResidentBelonging);
        chkRepeats.setOnCheckedChangeListener(listenerIsRepeat);

        // Each of these spinners is bound on its first touch by its listener, which then passes
        // true to the adapter.
        spinnerPriority.setOnTouchListener(listenerPriorityTouch);
        spinResident.setOnTouchListener(listenerResidentTouch);
        spinAssignTo.setOnTouchListener(listenerAssignToTouch);
        spinRepairType.setOnTouchListener(listenerRepairType);
        spinHourlyRepeatType.setOnTouchListener(listenerSubRepeatTypeTouch);
        spinRecursiveMontlyModeOption2Every.setOnTouchListener(listenerRecursiveMonthlyModeOption2EveryTouch);
        spinRecursiveYearlyModeOption3Every.setOnTouchListener(listenerRecursiveYearlyModeOption3EveryTouch);
        spinRecursiveYearlyModeOption2MonthName.setOnTouchListener(listenerRecursiveYearlyModeOption2MonthNameTouch);
        spinRecursiveYearlyModeOption3MonthName.setOnTouchListener(listenerRecursiveYearlyModeOption3MonthNameTouch);
        spinRecursiveMontlyModeOption2DayName.setOnTouchListener(listenerRecursiveMonthlyModeOption2DayNameTouch);
        spinRecursiveYearlyModeOption3DayName.setOnTouchListener(listenerRecursiveYearlyModeOption3DayNameTouch);

        spinRecurrenceStartTime.setOnTouchListener(listenerRecursiveStartTimeTouch);
        spinRecurrenceEndTime.setOnTouchListener(listenerRecursiveEndTimeTouch);

        // Both radios share one listener. A switch fires it for the button losing its check and
        // for the one gaining it, and each call rebinds for whichever is checked, so the outcome
        // is the same.
        rdo_caregiver.setOnCheckedChangeListener(listenerAssignToRadioGroup);
        rdo_supplierandcontractor.setOnCheckedChangeListener(listenerAssignToRadioGroup);



        // Any pattern change reshows the matching panel and resets the range end date to that
        // pattern's default.
        rbnRecurrencePatternDaily.setOnCheckedChangeListener(listenerRecursicveModeRadionButtonValueChange);
        rbnRecurrencePatternWeekly.setOnCheckedChangeListener(listenerRecursicveModeRadionButtonValueChange);
        rbnRecurrencePatternMontly.setOnCheckedChangeListener(listenerRecursicveModeRadionButtonValueChange);
        rbnRecurrencePatternYearly.setOnCheckedChangeListener(listenerRecursicveModeRadionButtonValueChange);
        rbnRecurrencePatternHourly.setOnCheckedChangeListener(listenerRecursicveModeRadionButtonValueChange);

        // These click handlers check the clicked option and uncheck its sibling explicitly, so
        // exactly one option of each group stays checked.
        rdbRecurrenceMontlyDate.setOnClickListener(listenerRadioButtonRecursiveMontlyModeDateClick);
        rdbRecurrenceMontlyParticularDayName.setOnClickListener(listenerRadioButtonRecursiveMontlyModeParticularDayClick);
        rdbRecurrenceYearlyDate.setOnClickListener(listenerRadioButtonRecursiveYearlyModeDateClick);
        rdbRecurrenceYearlyParticularDayName.setOnClickListener(listenerRadioButtonRecursiveYearlyModeParticularDayClick);

        rdbRecurrenceRangeNoEnd.setOnClickListener(listenerRadioButtonRecurrenceRangeNOEND);
        rdbRecurrenceRangeEndAfter.setOnClickListener(listenerRadioButtonRecurrenceRangeEndAfterClick);
        rdbRecurrenceRangeEndBy.setOnClickListener(listenerRadioButtonRecurrenceRangeEndByClick);
        // Hooks the duration fields and the exclude spinners' item-selected handlers.
        attachListenerForRecurringTime();
        attachListenerForRecurrenceExcludeOptionSpinner();

        // Must exist before loadCameraPlaceHolder below, which reads its size.
        listImages = new ArrayList<String>();

        // Patients (code 9) and caregivers (code 26) load asynchronously and are bound in onParse;
        // suppliers load synchronously.
        callWSGetMyPatients();
        callWSGetUserListRecord(); // for caregiver list
        callWSGetSupplierContractorList(); //for SupplierAndContractor
        // Draws three slots; all of them show the placeholder because listImages is empty here.
        loadCameraPlaceHolder();
        setLabels();
        return view;
    }

    private void setLabels() {
        // Rewrites the checkbox label through ResourceStringHelper so the resident term matches
        // the app's configured label.
        chkBelongsToResident.setText(ResourceStringHelper.getResidentLabelUpdatedString(getActivity(), R.string.repair_belongstoresident));
    }

    /**
     * Sets the inherited bUserPermissionCanAdd and bUserPermissionCanEdit flags for the repair
     * menu; updateBasedOnScreenMode hides Save and Update from them.
     */
    void handlePermission() {
        bUserPermissionCanAdd = PermissionHelper.GeneralMenuCanAdd("TABL_G_REPAIR&MAINTENANCE");
        bUserPermissionCanEdit = PermissionHelper.GeneralMenuCanEdit("TABL_G_REPAIR&MAINTENANCE");
    }

    // the days field of an exclude option is shown only when an option other than the first is chosen
    void attachListenerForRecurrenceExcludeOptionSpinner() {
        spinRecurringExcldueOptionForPublicHoliday.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // INVISIBLE rather than GONE keeps the holder's space, so the row does not reflow
                // when the first option is picked again.
                if (position == 0) lltRecurringExcludePublicHolidayDaysHolder.setVisibility(View.INVISIBLE);
                else lltRecurringExcludePublicHolidayDaysHolder.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spinRecurringExcldueOptionForSaturday.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) lltRecurringExcludeSaturdayDaysHolder.setVisibility(View.INVISIBLE);
                else lltRecurringExcludeSaturdayDaysHolder.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spinRecurringExcldueOptionForSunday.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) lltRecurringExcludeSundayDaysHolder.setVisibility(View.INVISIBLE);
                else lltRecurringExcludeSundayDaysHolder.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spinRecurringExcldueOptionForMonday.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) lltRecurringExcludeMondayDaysHolder.setVisibility(View.INVISIBLE);
                else lltRecurringExcludeMondayDaysHolder.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spinRecurringExcldueOptionForTuesday.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) lltRecurringExcludeTuesdayDaysHolder.setVisibility(View.INVISIBLE);
                else lltRecurringExcludeTuesdayDaysHolder.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spinRecurringExcldueOptionForWednesday.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) lltRecurringExcludeWednesdayDaysHolder.setVisibility(View.INVISIBLE);
                else lltRecurringExcludeWednesdayDaysHolder.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spinRecurringExcldueOptionForThursday.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) lltRecurringExcludeThursdayDaysHolder.setVisibility(View.INVISIBLE);
                else lltRecurringExcludeThursdayDaysHolder.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spinRecurringExcldueOptionForFriday.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) lltRecurringExcludeFridayDaysHolder.setVisibility(View.INVISIBLE);
                else lltRecurringExcludeFridayDaysHolder.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Typing in either duration field moves the recurrence end time to start plus hours plus
     * minutes; the guard flag skips writes made during that recomputation.
     */
    void attachListenerForRecurringTime() {
        edtRecurringTimeDurationHour.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // The flag is true only while recurringTimeDurationChanged itself runs.
                if (!isRecurringTimeValueUpdating) {
                    recurringTimeDurationChanged();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        edtRecurringTimeDurationMinutes.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (!isRecurringTimeValueUpdating) {
                    recurringTimeDurationChanged();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    /**
     * On the first touch of an exclude spinner, the handler sets that day's flag, rebinds the
     * spinner with true and ticks the checkbox. Ticking does not clear anything, because
     * listenerCheckBoxCheckChange acts only on unticking. Later touches do nothing here.
     */
    View.OnTouchListener listenerSpinnerTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(final View view, MotionEvent motionEvent) {
            if(view==spinRecurringExcldueOptionForPublicHoliday) {
                if(!isRecurringExcldueOptionForPublicHolidaySelected) {
                    isRecurringExcldueOptionForPublicHolidaySelected = true;
                    // The flag is set before binding so the adapter receives true.
                    bindRecurringExcldueOption(spinRecurringExcldueOptionForPublicHoliday,isRecurringExcldueOptionForPublicHolidaySelected);
                    chkRecurringExcldueOptionForPublicHoliday.setChecked(true);
                }
            }
            else if(view==spinRecurringExcldueOptionForSaturday) {
                if(!isRecurringExcldueOptionForSaturdaySelected) {
                    isRecurringExcldueOptionForSaturdaySelected = true;
                    bindRecurringExcldueOption(spinRecurringExcldueOptionForSaturday,isRecurringExcldueOptionForSaturdaySelected);
                    chkRecurringExcldueOptionForSaturday.setChecked(true);
                }
            }
            else if(view==spinRecurringExcldueOptionForSunday) {
                if(!isRecurringExcldueOptionForSundaySelected) {
                    isRecurringExcldueOptionForSundaySelected = true;
                    bindRecurringExcldueOption(spinRecurringExcldueOptionForSunday,isRecurringExcldueOptionForSundaySelected);
                    chkRecurringExcldueOptionForSunday.setChecked(true);
                }
            }
            else if(view==spinRecurringExcldueOptionForMonday) {
                if(!isRecurringExcldueOptionForMondaySelected) {
                    isRecurringExcldueOptionForMondaySelected = true;
                    bindRecurringExcldueOption(spinRecurringExcldueOptionForMonday,isRecurringExcldueOptionForMondaySelected);
                    chkRecurringExcldueOptionForMonday.setChecked(true);
                }
            }
            else if(view==spinRecurringExcldueOptionForTuesday) {
                if(!isRecurringExcldueOptionForTuesdaySelected) {
                    isRecurringExcldueOptionForTuesdaySelected = true;
                    bindRecurringExcldueOption(spinRecurringExcldueOptionForTuesday,isRecurringExcldueOptionForTuesdaySelected);
                    chkRecurringExcldueOptionForTuesday.setChecked(true);
                }
            }
            else if(view==spinRecurringExcldueOptionForWednesday) {
                if (!isRecurringExcldueOptionForWednesdaySelected) {
                    isRecurringExcldueOptionForWednesdaySelected = true;
                    bindRecurringExcldueOption(spinRecurringExcldueOptionForWednesday,isRecurringExcldueOptionForWednesdaySelected);
                    chkRecurringExcldueOptionForWednesday.setChecked(true);
                }
            }
            else if(view==spinRecurringExcldueOptionForThursday) {
                if(!isRecurringExcldueOptionForThursdaySelected) {
                    isRecurringExcldueOptionForThursdaySelected = true;
                    bindRecurringExcldueOption(spinRecurringExcldueOptionForThursday,isRecurringExcldueOptionForThursdaySelected);
                    chkRecurringExcldueOptionForThursday.setChecked(true);
                }
            }
            else if(view==spinRecurringExcldueOptionForFriday) {
                if(!isRecurringExcldueOptionForFridaySelected) {
                    isRecurringExcldueOptionForFridaySelected = true;
                    bindRecurringExcldueOption(spinRecurringExcldueOptionForFriday,isRecurringExcldueOptionForFridaySelected);
                    chkRecurringExcldueOptionForFriday.setChecked(true);
                }
            }


            // Returning false lets the spinner still open its dropdown on the same touch.
            return false;
        }
    };

    /**
     * Touching a numeric field selects the radio option that field belongs to.
     * edtYearlyModeEveryYear is registered too but matches no branch, so touching it changes no
     * option; recurringRule reads that field for both yearly options.
     */
    View.OnTouchListener listenerEditViewFocus = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {

            if(view == edtRecurrenceRangeEndAfterOccurance)
            { selectOptionRecurrenceRangeEndAfter();}
            else if(view == edtRecursiveDailyModeNoofDay)
            { selectOptionRecurrenceDailyEveryDay();}
            else if((view == edtRecursiveMontlyModeOption1NoofDate) || (view == edtRecursiveMontlyModeOption1NoofMonth))
            { selectOptionRecurrenceMonthlyDate();}
            else if(view == edtRecursiveMontlyModeOption2NoofMonth)
            {selectOptionRecurrenceMonthlyParticularDayName();}
            else if(view == edtYearlyModeEveryDateNumber)
            { selectOptionRecurrenceYearlyDate();}


            // Returning false leaves focus and the keyboard to the EditText's own touch handling.
            return false;
        }
    };

    View.OnClickListener listenerRadioButtonRecursiveMontlyModeDateClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            rdbRecurrenceMontlyDate.setChecked(true);
            rdbRecurrenceMontlyParticularDayName.setChecked(false);

        }
    };
    View.OnClickListener listenerRadioButtonRecursiveMontlyModeParticularDayClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            rdbRecurrenceMontlyDate.setChecked(false);
            rdbRecurrenceMontlyParticularDayName.setChecked(true);
        }
    };

    View.OnClickListener listenerRadioButtonRecursiveYearlyModeDateClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            rdbRecurrenceYearlyDate.setChecked(true);
            rdbRecurrenceYearlyParticularDayName.setChecked(false);

        }
    };
    View.OnClickListener listenerRadioButtonRecursiveYearlyModeParticularDayClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            rdbRecurrenceYearlyDate.setChecked(false);
            rdbRecurrenceYearlyParticularDayName.setChecked(true);
        }
    };

    /**
     * getRecurrenceEndRRule and getRecurrenceInfoObject test these three buttons in the order no
     * end, end after, end by, so exactly one should be checked.
     */
    View.OnClickListener listenerRadioButtonRecurrenceRangeNOEND = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            rdbRecurrenceRangeEndBy.setChecked(false);
            rdbRecurrenceRangeEndAfter.setChecked(false);
            rdbRecurrenceRangeNoEnd.setChecked(true);

        }
    };

    View.OnClickListener listenerRadioButtonRecurrenceRangeEndAfterClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            rdbRecurrenceRangeNoEnd.setChecked(false);
            rdbRecurrenceRangeEndBy.setChecked(false);
            rdbRecurrenceRangeEndAfter.setChecked(true);
        }
    };

    View.OnClickListener listenerRadioButtonRecurrenceRangeEndByClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            rdbRecurrenceRangeNoEnd.setChecked(false);
            rdbRecurrenceRangeEndAfter.setChecked(false);
            rdbRecurrenceRangeEndBy.setChecked(true);
        }
    };


    /**
     * Fires for both the button losing and the one gaining the check. Each call rebuilds the
     * panels from the current state and resets selectedRecurrenceEndDate through
     * calculateRecursiveEndDate.
     */
    CompoundButton.OnCheckedChangeListener listenerRecursicveModeRadionButtonValueChange = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            toggleRecursiveModeView();

        }
    };

    /**
     * Switching the assignee source sets the selection flag back to false, so the new list is
     * bound in the same state as an untouched spinner. The next touch of spinAssignTo sets the
     * flag to true and rebinds.
     */
    CompoundButton.OnCheckedChangeListener listenerAssignToRadioGroup = new CompoundButton.OnCheckedChangeListener() {


        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            if(rdo_caregiver.isChecked())
            {
               isAssignToSelected = false;
               bindCaregiverSpinner();
                spinAssignTo.setVisibility(View.VISIBLE);
            }
            else if(rdo_supplierandcontractor.isChecked())
            {
                isAssignToSelected = false;
                bindSupplierAndContractorSpinner();
                spinAssignTo.setVisibility(View.VISIBLE);
            }
        }
    };



    /**
     * First touch binds the monthly "every" list with true. Every touch, not just the first, also
     * selects the monthly particular-day option that this spinner belongs to.
     */
    View.OnTouchListener listenerRecursiveMonthlyModeOption2EveryTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if(!isRecursiveMonthlyModeOption2EverySelected) {
                isRecursiveMonthlyModeOption2EverySelected = true;
                bindEveryListSpinner1();
            }

            selectOptionRecurrenceMonthlyParticularDayName();
            return false;
        }
    };

    /**
     * Same pattern for the yearly particular-day "every" spinner: bind once, select the option on
     * each touch.
     */
    View.OnTouchListener listenerRecursiveYearlyModeOption3EveryTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if(!isRecursiveYearlyModeOption3EverySelected) {
                isRecursiveYearlyModeOption3EverySelected = true;
                bindEveryListSpinner2();
            }

            selectOptionRecurrenceYearlyParticularDayName();
            return false;
        }
    };


    /**
     * Binds the monthly day-name list once and selects the monthly particular-day option.
     */
    View.OnTouchListener listenerRecursiveMonthlyModeOption2DayNameTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if(!isRecursiveMonthlyModeOption2DayNameSelected) {
                isRecursiveMonthlyModeOption2DayNameSelected = true;
                bindDayNameSpinner1();
            }
            selectOptionRecurrenceMonthlyParticularDayName();

            return false;
        }
    };

    /**
     * Binds the yearly day-name list once and selects the yearly particular-day option.
     */
    View.OnTouchListener listenerRecursiveYearlyModeOption3DayNameTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if(!isRecursiveYearlyModeOption3DayNameSelected) {
                isRecursiveYearlyModeOption3DayNameSelected = true;
                bindDayNameSpinner2();
            }
            selectOptionRecurrenceYearlyParticularDayName();

            return false;
        }
    };

    /**
     * The month spinner of the yearly date option; touching it selects the yearly date option.
     */
    View.OnTouchListener listenerRecursiveYearlyModeOption2MonthNameTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if(!isRecursiveYearlyModeOption2MonthNameSelected) {
                isRecursiveYearlyModeOption2MonthNameSelected = true;
                bindMonthNameSpinner1();
            }
            selectOptionRecurrenceYearlyDate();

            return false;
        }
    };

    /**
     * The month spinner of the yearly particular-day option; touching it selects that option.
     */
    View.OnTouchListener listenerRecursiveYearlyModeOption3MonthNameTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if(!isRecursiveYearlyModeOption3MonthNameSelected) {
                isRecursiveYearlyModeOption3MonthNameSelected = true;
                bindMonthNameSpinner2();
            }
            selectOptionRecurrenceYearlyParticularDayName();


            return false;
        }
    };

    /**
     * These spinners only get bound here. save() takes the times from selectedRecurrenceStartTime
     * and selectedRecurrenceEndTime, which the time pickers and setters update.
     */
    View.OnTouchListener listenerRecursiveStartTimeTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if(!isRecursiveStartTime) {
                isRecursiveStartTime = true;
                bindStartTimeSpinner();
            }

            return false;
        }
    };

    View.OnTouchListener listenerRecursiveEndTimeTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if(!isRecursiveEndTime) {
                isRecursiveEndTime = true;
                bindEndTimeSpinner();
            }

            return false;
        }
    };


    /**
     * Rebinds priority with true on first touch; initScreen had bound it with false.
     */
    View.OnTouchListener listenerPriorityTouch  = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if(!isPrioritySelected) {
                isPrioritySelected = true;
                bindPrioritySpinner();
            }
            return false;
        }
    };


    View.OnTouchListener listenerRepeatTypeTouch  = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if(!isRepeatTypeSelected) {
                isRepeatTypeSelected = true;
                bindRepeatTypeSpinner();
            }
            return false;
        }
    };

    /**
     * Hourly interval spinner; its selected text is passed to updateForHourlyRecurrance in save().
     */
    View.OnTouchListener listenerSubRepeatTypeTouch  = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if(!isSubRepeatTypeSelected) {
                isSubRepeatTypeSelected = true;
                bindSubRepeatTypeSpinner();
            }
            return false;
        }
    };

    View.OnTouchListener listenerRepairType  = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if(!isRepairTypeSelected) {
                isRepairTypeSelected = true;
                bindRepairTypeSpinner();
            }
            return false;
        }
    };

    /**
     * Rebinds residents with true on first touch. If listResident is still null,
     * bindResidentSpinner does nothing but the flag still becomes true.
     */
    View.OnTouchListener listenerResidentTouch  = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if(!isResidentSelected) {
                isResidentSelected = true;
                bindResidentSpinner();
            }
            return false;
        }
    };
    /**
     * If neither source radio is checked, nothing is bound, yet the flag still becomes true.
     * Choosing a radio then sets it back to false through listenerAssignToRadioGroup.
     */
    View.OnTouchListener listenerAssignToTouch  = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if(!isAssignToSelected) {
                isAssignToSelected = true;
                if(rdo_caregiver.isChecked())
                {
                    bindCaregiverSpinner();
                }
                else if(rdo_supplierandcontractor.isChecked())
                {
                    bindSupplierAndContractorSpinner();
                }
            }

            return false;
        }
    };
    /**
     * Ticking rebinds residents with the flag false and shows the spinner and dashboard button.
     * Unticking only hides them; save() reads the resident only while the box is ticked.
     */
    CompoundButton.OnCheckedChangeListener listenerIsResidentBelonging = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isResorceSelected) {
            if (isResorceSelected)
            {
                isResidentSelected = false;
                bindResidentSpinner();
                spinResident.setVisibility(View.VISIBLE);
                btnAddToDashBoard.setVisibility(View.VISIBLE);

          } else
                {
                    spinResident.setVisibility(View.INVISIBLE);
                    btnAddToDashBoard.setVisibility(View.INVISIBLE);

                }
        }
    };


    /**
     * Handles only unticking: clears that day's flag, rebinds its spinner with false so it returns
     * to the first option, and empties the day count. Ticking a box by hand does not set the flag,
     * so a day counts as excluded only once its spinner has been touched or restored by
     * rebindRecurrenceInfo.
     */
    CompoundButton.OnCheckedChangeListener listenerCheckBoxCheckChange = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isSelected) {
            if (compoundButton == chkRecurringExcldueOptionForPublicHoliday) {
                if (!isSelected) {
                    isRecurringExcldueOptionForPublicHolidaySelected = false;
                    bindRecurringExcldueOption(spinRecurringExcldueOptionForPublicHoliday,isRecurringExcldueOptionForPublicHolidaySelected);
                    edtRecurringExcldueOptionDaysForPublicHoliday.setText("");
                }
            }
            else if (compoundButton == chkRecurringExcldueOptionForSaturday) {
                if (!isSelected) {
                    isRecurringExcldueOptionForSaturdaySelected = false;
                    bindRecurringExcldueOption(spinRecurringExcldueOptionForSaturday,isRecurringExcldueOptionForSaturdaySelected);
                    edtRecurringExcldueOptionDaysForSaturday.setText("");
                }
            }
            else if (compoundButton == chkRecurringExcldueOptionForSunday) {
                if (!isSelected) {
                    isRecurringExcldueOptionForSundaySelected = false;
                    bindRecurringExcldueOption(spinRecurringExcldueOptionForSunday,isRecurringExcldueOptionForSundaySelected);
                    edtRecurringExcldueOptionDaysForSunday.setText("");
                }
            }
            else if (compoundButton == chkRecurringExcldueOptionForMonday) {
                if (!isSelected) {
                    isRecurringExcldueOptionForMondaySelected = false;
                    bindRecurringExcldueOption(spinRecurringExcldueOptionForMonday,isRecurringExcldueOptionForMondaySelected);
                    edtRecurringExcldueOptionDaysForMonday.setText("");
                }
            }
            else if (compoundButton == chkRecurringExcldueOptionForTuesday) {
                if (!isSelected) {
                    isRecurringExcldueOptionForTuesdaySelected = false;
                    bindRecurringExcldueOption(spinRecurringExcldueOptionForTuesday,isRecurringExcldueOptionForTuesdaySelected);
                    edtRecurringExcldueOptionDaysForTuesday.setText("");
                }
            }
            else if (compoundButton == chkRecurringExcldueOptionForWednesday) {
                if (!isSelected) {
                    isRecurringExcldueOptionForWednesdaySelected = false;
                    bindRecurringExcldueOption(spinRecurringExcldueOptionForWednesday,isRecurringExcldueOptionForWednesdaySelected);
                    edtRecurringExcldueOptionDaysForWednesday.setText("");
                }
            }
            else if (compoundButton == chkRecurringExcldueOptionForThursday) {
                if (!isSelected) {
                    isRecurringExcldueOptionForThursdaySelected = false;
                    bindRecurringExcldueOption(spinRecurringExcldueOptionForThursday,isRecurringExcldueOptionForThursdaySelected);
                    edtRecurringExcldueOptionDaysForThursday.setText("");
                }
            }
            else if (compoundButton == chkRecurringExcldueOptionForFriday) {
                if (!isSelected) {
                    isRecurringExcldueOptionForFridaySelected = false;
                    bindRecurringExcldueOption(spinRecurringExcldueOptionForFriday,isRecurringExcldueOptionForFridaySelected);
                    edtRecurringExcldueOptionDaysForFriday.setText("");
                }
            }


        }
    };
    /**
     * Ticking swaps the request-date row for the recurrence panel and binds the hourly interval
     * list; unticking swaps them back.
     */
    CompoundButton.OnCheckedChangeListener listenerIsRepeat = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isRepeat) {
            if (isRepeat)
            {
                toggleNonRepeatViews(true);
                bindRepeatTypeSpinner();
                bindSubRepeatTypeSpinner();
            } else
            {
                toggleNonRepeatViews(false);
            }
        }
    };

    View.OnLongClickListener listenerLongPressAddToDashboard = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            Toast t = Toast.makeText(getActivity(),"Add To Dashboard", Toast.LENGTH_SHORT);
            // With BOTTOM gravity the y offset counts up from the screen bottom; the toast is
            // offset by the button's left edge and by its top plus twice its height.
            t.setGravity(Gravity.LEFT|Gravity.BOTTOM,view.getLeft(),view.getTop()+(2*view.getHeight()));
            t.show();

            // Returning true consumes the long press, so listenerDashboard does not also run.
            return true;
        }
    };

    View.OnClickListener listenerCancel = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Leaves without saving by switching the host activity back to its list fragment.
            RepairMaintananceActivity activity = (RepairMaintananceActivity) mcontext;
            activity.showFragmentList();
        }
    };
    View.OnClickListener listenerUpdate = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            update();
        }
    };

    View.OnClickListener listenerSave = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            save();
        }
    };

    View.OnClickListener listenerDashboard = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // In create mode nothing is stored yet, so the flag is set before asking; a later
            // save() then goes to the dashboard instead of the list. The dialog result arrives
            // under ACTIION_PAGE_CHANGE_DASHBOARD. In reschedule mode the existing record is shown
            // on the dashboard straight away, without saving.
            if(activeScreenMode==RepairMaintananceEntryMode.REPAIRMAINTANANCEMODECREATE) {
                isDashboardNavigationRequiredAfterSaving = true;//this flag ensures after saving navigates to dashboard
                AppUtils.showConfirmationDialog(getActivity().getSupportFragmentManager(), "", "If you leave before saving, your changes will be lost", ACTIION_PAGE_CHANGE_DASHBOARD, "Leave this page", "Stay on this page", "Save & Go");
            }
            else
            {
                isDashboardNavigationRequiredAfterSaving = true;
                navigateToDashboard(selectedRepairMaintanance);
            }
        }
    };

    View.OnClickListener listenerClear = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // initScreen resets selections, checkboxes, flags and dates. It does not empty the
            // subject, location, notes or listImages, and in reschedule mode it refills the form
            // from the selected record.
            initScreen();
        }
    };


    View.OnClickListener listenerRecurrenceStartTimeChooser = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // Opens a time picker seeded with the current start time; the chosen time comes back
            // under the start-time key.
            AppUtils.showTimePickerDialog(getActivity().getSupportFragmentManager(), ACTIION_EVENT_CHOOSE_RECURRENCE_START_TIME, selectedRecurrenceStartTime, "Set Start Time");

        }
    };

    View.OnClickListener listenerRecurrenceEndTimeChooser = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            AppUtils.showTimePickerDialog(getActivity().getSupportFragmentManager(), ACTIION_EVENT_CHOOSE_RECURRENCE_END_TIME, selectedRecurrenceEndTime, "Set End Time");

        }
    };

    View.OnClickListener listenerRequestDateChooser = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The last argument is false here and true for the two range-date pickers below.
            AppUtils.showDateTimePickerDialog(getActivity().getSupportFragmentManager(), ACTIION_EVENT_CHOOSE_REQUEST_DATE, "Set Request Date", selectedRequestDateTime, false);

        }
    };


    View.OnClickListener listenerRecurrenceStartDateChooser = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AppUtils.showDateTimePickerDialog(getActivity().getSupportFragmentManager(), ACTIION_EVENT_CHOOSE_RECURRENCERANGE_START_DATE, "Set Start Date", selectedRecurrenceStartDate, true);

        }
    };

    View.OnClickListener listenerRecurrenceEndDateChooser = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AppUtils.showDateTimePickerDialog(getActivity().getSupportFragmentManager(), ACTIION_EVENT_CHOOSE_RECURRENCERANGE_END_DATE, "Set End Date", selectedRecurrenceEndDate, true);
            // The "end by" option is selected as soon as the picker opens, whether or not a date
            // is then chosen.
            selectOptionRecurrenceRangeEndBy();


        }
    };

    // combines the chosen range dates with the chosen start and end times
    void concatenateRecurrenceDateAndTime() {
        // Fresh instances keep the current seconds and milliseconds; only day, month, year, hour
        // and minute are copied. For example, a start day D with a start time of 09:15 gives D at
        // 09:15. All four source calendars must be non-null, which initScreen guarantees.
        selectedRecurrenceComputedStartDate = Calendar.getInstance();
        selectedRecurrenceComputedEndDate = Calendar.getInstance();
        selectedRecurrenceComputedStartDate.set(Calendar.DAY_OF_MONTH, selectedRecurrenceStartDate.get(Calendar.DAY_OF_MONTH));
        selectedRecurrenceComputedStartDate.set(Calendar.MONTH, selectedRecurrenceStartDate.get(Calendar.MONTH));
        selectedRecurrenceComputedStartDate.set(Calendar.YEAR, selectedRecurrenceStartDate.get(Calendar.YEAR));
        selectedRecurrenceComputedStartDate.set(Calendar.HOUR_OF_DAY, selectedRecurrenceStartTime.get(Calendar.HOUR_OF_DAY));
        selectedRecurrenceComputedStartDate.set(Calendar.MINUTE, selectedRecurrenceStartTime.get(Calendar.MINUTE));
        selectedRecurrenceComputedEndDate.set(Calendar.DAY_OF_MONTH, selectedRecurrenceEndDate.get(Calendar.DAY_OF_MONTH));
        selectedRecurrenceComputedEndDate.set(Calendar.MONTH, selectedRecurrenceEndDate.get(Calendar.MONTH));
        selectedRecurrenceComputedEndDate.set(Calendar.YEAR, selectedRecurrenceEndDate.get(Calendar.YEAR));
        selectedRecurrenceComputedEndDate.set(Calendar.HOUR_OF_DAY, selectedRecurrenceEndTime.get(Calendar.HOUR_OF_DAY));
        selectedRecurrenceComputedEndDate.set(Calendar.MINUTE, selectedRecurrenceEndTime.get(Calendar.MINUTE));
    }

    /**
     * Turns the form into one or more stored records. A repeating task is expanded from its RRULE
     * into dates, each date is given the start time, exclude rules filter the list and hourly mode
     * expands it. A single task uses selectedRequestDateTime. Every schedule then becomes its own
     * RepairMaintanance with a shared repair ID, and control moves either to the dashboard or back
     * to the list.
     */
    public void save()
    {
        // Runs even for a single task; it must precede the recurrence branch, which reads the
        // computed start.
        concatenateRecurrenceDateAndTime();
        ArrayList<String>listScheduleTime = new ArrayList<String>();
        RecurrenceDataContainer.RecurrenceData recurrenceDataObject = null;
        if(chkRepeats.isChecked()) {
            // Built once and shared by every record this save creates.
            recurrenceDataObject = getRecurrenceInfoObject();
            RecurrenceHelper helper = new RecurrenceHelper();
            String rru = recurringRule();
            Log.d("RRULE:::",rru);
            // Works on a clone with its time cleared, so the start time of
            // selectedRecurrenceComputedStartDate stays intact for the loop below and the
            // LocalDate is the bare start day.
            Calendar cal = (Calendar)selectedRecurrenceComputedStartDate.clone();
            CommonFunctions.clearTimePart(cal);
            LocalDate d = new LocalDate(cal);
            // If parsing, iteration, exclusion or hourly expansion throws, the error is reported
            // and nothing is saved.
            try{
            // The third argument asks for strict parsing, so a malformed rule throws and reaches
            // the catch below. Every rule carries a count or UNTIL part from
            // getRecurrenceEndRRule, so the iteration ends; "no end" still yields at most 30
            // dates.
            Iterable<LocalDate> localDateIterable = LocalDateIteratorFactory.createLocalDateIterable(rru, d, true);
            for (LocalDate ld : localDateIterable) {
                Calendar c = Calendar.getInstance();
                c.set(Calendar.DAY_OF_MONTH, ld.get(DateTimeFieldType.dayOfMonth()));
                // Joda months run from 1 to 12 and Calendar months from 0 to 11, so monthOfYear 3
                // becomes Calendar month 2, which is March.
                c.set(Calendar.MONTH, ld.get(DateTimeFieldType.monthOfYear()) - 1);
                c.set(Calendar.YEAR, ld.get(DateTimeFieldType.year()));
                // Every occurrence gets the range start's hour and minute; seconds stay at the
                // moment Calendar.getInstance ran.
                c.set(Calendar.HOUR_OF_DAY, selectedRecurrenceComputedStartDate.get(Calendar.HOUR_OF_DAY));
                c.set(Calendar.MINUTE, selectedRecurrenceComputedStartDate.get(Calendar.MINUTE));
                String scheduleTime = CommonUtils.getFormattedDate(c, CommonFunctions.getServerDateTimeFormat());
                listScheduleTime.add(scheduleTime);
                Log.d("v", scheduleTime);
            }
                // Exclusions run before the hourly expansion, so they act on one entry per day.
                listScheduleTime =   applyExcludeRule(listScheduleTime);
                            // Hourly mode then expands each remaining day using the selected
                            // interval text, such as "Every 2 Hours", and the start time.
                            if(rbnRecurrencePatternHourly.isChecked()) {
                                listScheduleTime = helper.updateForHourlyRecurrance(listScheduleTime, SpinnerTextValueData.getSelectedValue(spinHourlyRepeatType, listSubRepeatType), selectedRecurrenceStartTime);
                            }
         } catch(Exception ex){
                ExceptionHelper.HandleException(ex);
                AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "The schedule could not be created. Please check the recurrence settings.", "", "OK",false);
                // Returns before anything is stored and before any navigation.
                return;
            }

        }
        else
            {

                // A single occurrence at the chosen request date and time.
                listScheduleTime.add( CommonUtils.getFormattedDate(selectedRequestDateTime, CommonFunctions.getServerDateTimeFormat()));
        }

        // Every record produced by this save shares this ID; the records differ only in
        // repairScheduleID.
        String repairID = WebServiceAlternative.repairID();
        // The counter is incremented before use, so the first schedule ID ends in "_2". Three
        // dates give the suffixes _2, _3 and _4.
        int scheduleCounter = 1;

        for (String objscheduleTime:listScheduleTime)
        {
            scheduleCounter+=1;
            RepairMaintanance repairMaintanance = new RepairMaintanance();
            repairMaintanance.setRepairMaintananceID(repairID);
            repairMaintanance.repairScheduleID = repairID + "_" + scheduleCounter;
            String selectedPriority = SpinnerTextValueData.getSelectedValue(spinnerPriority, listPriority);
            // The value strings come from bindPrioritySpinner, where text and value are equal. A
            // value outside the three leaves all three priority flags unset.
            if (selectedPriority.equals("High")) repairMaintanance.setPriorityHigh(true);
            else if (selectedPriority.equals("Medium")) repairMaintanance.setPriorityMedium(true);
            else if (selectedPriority.equals("Low")) repairMaintanance.setPriorityLow(true);

            repairMaintanance.setRepairType(SpinnerTextValueData.getSelectedValue(spinRepairType, listRepairType));
            repairMaintanance.setSubject(CommonFunctions.getEditTextValue(edtSubject));
            repairMaintanance.setLocation(CommonFunctions.getEditTextValue(edtLocation));
            repairMaintanance.setNotes(CommonFunctions.getEditTextValue(edtNotes));

            // The value is a UserID or a supplier reference number and the text is a display name,
            // depending on which source list spinAssignTo was last bound to.
            String assignToUserID = SpinnerTextValueImageData.getSelectedValue(spinAssignTo,listAssignTo);
            String assignToUserName = SpinnerTextValueImageData.getSelectedText(spinAssignTo,listAssignTo);
            // If neither radio is checked, the assignee fields stay unset.
            if(rdo_supplierandcontractor.isChecked())
            {
                repairMaintanance.setAssignedToContractors(true);
                repairMaintanance.setAssignTo(assignToUserName);
                repairMaintanance.assignToId = assignToUserID;

            }
            else if(rdo_caregiver.isChecked())
            {
                repairMaintanance.setAssignedToInternals(true);
                repairMaintanance.setAssignTo(assignToUserName);
                repairMaintanance.assignToId = assignToUserID;
            }


            if (chkBelongsToResident.isChecked()) {
                repairMaintanance.setBelongsToResident(true);
                // Read from the resident spinner's position in the sorted listResident.
                String patientName = getSelectedPatientName();
                String patientRID = getSelectedPatientReferenceNo();
                repairMaintanance.residentName = patientName;
                repairMaintanance.residentId = patientRID;

            }

            // The one field that differs between the records of a recurring save.
            repairMaintanance.setRequestedCompleteTime(objscheduleTime);


        if(chkRepeats.isChecked())
        {
            repairMaintanance.setRecurring(true);
            repairMaintanance.recurrenceInoObject = recurrenceDataObject;
        }
        else{
            repairMaintanance.recurrenceInoObject= null;
            repairMaintanance.setRecurring(false);
        }

            Calendar c = Calendar.getInstance();
            // Stamped with the save time, not the scheduled time.
            repairMaintanance.addHistory( CommonUtils.getFormattedDate(c, CommonFunctions.getServerDateTimeFormat()) + " - Repair & Maintanance task is created");

            for (int i = 1; i <= listImages.size(); i++) {
            String imagepath = "file:///"+listImages.get(i-1);
                if (i == 1) {repairMaintanance.setHasPhoto1(true); repairMaintanance.setPhoto1URL(imagepath);}
                else if (i == 2) {repairMaintanance.setHasPhoto2(true); repairMaintanance.setPhoto2URL(imagepath);}
                else if (i == 3) {repairMaintanance.setHasPhoto3(true); repairMaintanance.setPhoto3URL(imagepath);}
            }
            // Each schedule is stored as a separate record.
            WebServiceAlternative.addRepairMaintanance(repairMaintanance);
        }

        if (isDashboardNavigationRequiredAfterSaving==true)
        {
            // Looks the new task up by the shared ID before opening the dashboard.
            RepairMaintanance repairMaintanance = WebServiceAlternative.getrepairObjectById(repairID);
            navigateToDashboard(repairMaintanance);
        }
        else {
            RepairMaintananceActivity activity = (RepairMaintananceActivity) mcontext;
            activity.showFragmentList();
        }

    }


    /**
     * Reads every exclude mode and day count, then applies only the days whose flag is true. The
     * fixed order is public holidays, then Saturday, Sunday and Monday to Friday. Each step
     * receives the previous step's output, so later rules see dates already removed or moved by
     * earlier ones. The public holiday list comes from WebServiceAlternative.
     */
    private ArrayList<String> applyExcludeRule(ArrayList<String> listScheduleTime){

        String excludeMode_PublicHoliday = SpinnerTextValueData.getSelectedValue(spinRecurringExcldueOptionForPublicHoliday, listExcludeOptioins);
        String excludeMode_Saturday= SpinnerTextValueData.getSelectedValue(spinRecurringExcldueOptionForSaturday, listExcludeOptioins);
        String excludeMode_Sunday = SpinnerTextValueData.getSelectedValue(spinRecurringExcldueOptionForSunday, listExcludeOptioins);
        String excludeMode_Monday = SpinnerTextValueData.getSelectedValue(spinRecurringExcldueOptionForMonday, listExcludeOptioins);
        String excludeMode_Tuesday = SpinnerTextValueData.getSelectedValue(spinRecurringExcldueOptionForTuesday, listExcludeOptioins);
        String excludeMode_Wednesday = SpinnerTextValueData.getSelectedValue(spinRecurringExcldueOptionForWednesday, listExcludeOptioins);
        String excludeMode_Thursday = SpinnerTextValueData.getSelectedValue(spinRecurringExcldueOptionForThursday, listExcludeOptioins);
        String excludeMode_Friday = SpinnerTextValueData.getSelectedValue(spinRecurringExcldueOptionForFriday, listExcludeOptioins);

        int dayCount_PublicHoliday = CommonFunctions.getEditTextIntValue(edtRecurringExcldueOptionDaysForPublicHoliday);
        int dayCount_Saturday = CommonFunctions.getEditTextIntValue(edtRecurringExcldueOptionDaysForSaturday);
        int dayCount_Sunday = CommonFunctions.getEditTextIntValue(edtRecurringExcldueOptionDaysForSunday);
        int dayCount_Monday = CommonFunctions.getEditTextIntValue(edtRecurringExcldueOptionDaysForMonday);
        int dayCount_Tuesday = CommonFunctions.getEditTextIntValue(edtRecurringExcldueOptionDaysForTuesday);
        int dayCount_Wednesday = CommonFunctions.getEditTextIntValue(edtRecurringExcldueOptionDaysForWednesday);
        int dayCount_Thursday = CommonFunctions.getEditTextIntValue(edtRecurringExcldueOptionDaysForThursday);
        int dayCount_Friday = CommonFunctions.getEditTextIntValue(edtRecurringExcldueOptionDaysForFriday);

        RecurrenceHelper helper = new RecurrenceHelper();
        ArrayList<String> listResultSet =   listScheduleTime;
        if(isRecurringExcldueOptionForPublicHolidaySelected) {
            listResultSet = helper.applyExcludeRuleForPublicHoliday(listResultSet, excludeMode_PublicHoliday, dayCount_PublicHoliday, WebServiceAlternative.getPublicHoliday());
        }
        if(isRecurringExcldueOptionForSaturdaySelected) {
            listResultSet = helper.applyExcludeRule(listResultSet, excludeMode_Saturday, dayCount_Saturday, "SATURDAY");
        }
        if(isRecurringExcldueOptionForSundaySelected) {
            listResultSet = helper.applyExcludeRule(listResultSet, excludeMode_Sunday, dayCount_Sunday, "SUNDAY");
        }
        if(isRecurringExcldueOptionForMondaySelected) {
            listResultSet = helper.applyExcludeRule(listResultSet, excludeMode_Monday, dayCount_Monday, "MONDAY");
        }
        if(isRecurringExcldueOptionForTuesdaySelected) {
            listResultSet = helper.applyExcludeRule(listResultSet, excludeMode_Tuesday, dayCount_Tuesday, "TUESDAY");
        }
        if(isRecurringExcldueOptionForWednesdaySelected) {
            listResultSet = helper.applyExcludeRule(listResultSet, excludeMode_Wednesday, dayCount_Wednesday, "WEDNESDAY");
        }
        if(isRecurringExcldueOptionForThursdaySelected) {
            listResultSet = helper.applyExcludeRule(listResultSet, excludeMode_Thursday, dayCount_Thursday, "THURSDAY");
        }
        if(isRecurringExcldueOptionForFridaySelected) {
            listResultSet = helper.applyExcludeRule(listResultSet, excludeMode_Friday, dayCount_Friday, "FRIDAY");
        }


        return listResultSet;
    }

    /**
     * Removes the record being rescheduled, then runs save(), which builds replacement records
     * from the current form.
     */
    private void update() {

        WebServiceAlternative.deleteRepairObject(selectedRepairMaintanance);
        save();


    }

    /**
     * Builds the RRULE end part. The default is "count=30;", which "no end" keeps. "End after"
     * uses the entered number, so 5 gives "count=5;". "End by" gives "UNTIL=" followed by the end
     * date as yyyyMMdd and a semicolon.
     */
    private String getRecurrenceEndRRule() {
        String recurrenceEnd = "count="+30+";"; // default
        if(rdbRecurrenceRangeNoEnd.isChecked())
        {
            // no end keeps the default count
        }
        else if(rdbRecurrenceRangeEndAfter.isChecked())
        {
            recurrenceEnd = "count="+String.valueOf(CommonFunctions.getEditTextIntValue(edtRecurrenceRangeEndAfterOccurance))+";";
        }
        else if(rdbRecurrenceRangeEndBy.isChecked())
        {
            // SimpleDateFormat uses the default locale and time zone, so the UNTIL day matches the
            // day shown for selectedRecurrenceEndDate.
            recurrenceEnd = "UNTIL=" + new SimpleDateFormat("yyyyMMdd").format(selectedRecurrenceEndDate.getTime())  +";";
        }
        return recurrenceEnd;
    }

    /**
     * Returns an empty prefix, so recurringRule's result starts directly with "RRULE:".
     */
    private String getExDate()
    {
    return "";
    }


    /**
     * Joins the parts in a fixed order: frequency, BYDAY, INTERVAL, BYMONTHDAY, month sub-part,
     * end. Each part carries its own trailing semicolon, and empty parts add nothing. For example,
     * every weekday with no end gives "RRULE:FREQ=DAILY;BYDAY=MO,TU,WE,TH,FR;count=30;".
     */
    private String recurringRule()
    {
        RecurrenceHelper helper = new RecurrenceHelper();
        String rruleFrequency = "";
        String rruleByDay = "";
        String rruleInteval = "";
        String rruleByMonthDAY = "";
        String rruleByMonthSub = "";
        String rruleRecurrenceEnd;
        String rruleExDates;
        int numberOfOccurance = 1;


        rruleRecurrenceEnd =  getRecurrenceEndRRule();
        rruleExDates = getExDate();
        if( rbnRecurrencePatternDaily.isChecked() )
        {
            rruleFrequency = "RRULE:FREQ=DAILY;";
            if(rdbRecursiveDailyModeEveryWeekDay.isChecked()) {
                rruleByDay = "BYDAY=MO,TU,WE,TH,FR;";


            }
            else{
                // A zero is replaced by 1, so INTERVAL is never 0. Every 3 days gives
                // "INTERVAL=3;".
                numberOfOccurance = CommonFunctions.getEditTextIntValue(edtRecursiveDailyModeNoofDay);
                if(numberOfOccurance==0)
                    numberOfOccurance = 1;
                rruleInteval = "INTERVAL="+numberOfOccurance+";";
            }

        }
        else if(rbnRecurrencePatternWeekly.isChecked())
        {
            rruleFrequency = "RRULE:FREQ=WEEKLY;";
            // Weekly: the BYDAY part comes from the helper using the seven checkboxes, and the
            // interval is the number of weeks, with 0 becoming 1.
            rruleByDay = helper.getRRuleBYDAY(chkRepeatMonday.isChecked(),chkRepeatTuesday.isChecked(),chkRepeatWednesday.isChecked(),chkRepeatThursday.isChecked(),chkRepeatFriday.isChecked(),chkRepeatSaturday.isChecked(),chkRepeatSunday.isChecked());
             numberOfOccurance = CommonFunctions.getEditTextIntValue(edtRecursiveWeeklyModeNoofWeeks);
            if(numberOfOccurance==0)
                numberOfOccurance = 1;
            rruleInteval = "INTERVAL="+numberOfOccurance+";";
        }
        else if(rbnRecurrencePatternMontly.isChecked())
        {
            rruleFrequency = "RRULE:FREQ=MONTHLY;";
            if(rdbRecurrenceMontlyDate.isChecked())
            {
                // The day of month is used as entered; only the interval is defaulted. Day 15
                // every 2 months gives "RRULE:FREQ=MONTHLY;INTERVAL=2;BYMONTHDAY=15;" followed by
                // the end part.
                int rruleForMonthDate= CommonFunctions.getEditTextIntValue(edtRecursiveMontlyModeOption1NoofDate);
                numberOfOccurance = CommonFunctions.getEditTextIntValue(edtRecursiveMontlyModeOption1NoofMonth);
                if(numberOfOccurance==0)
                    numberOfOccurance = 1;
                rruleInteval = "INTERVAL="+numberOfOccurance+";";

                rruleByMonthDAY = "BYMONTHDAY=" + String.valueOf(rruleForMonthDate)+";";
            }
            else if(rdbRecurrenceMontlyParticularDayName.isChecked()){
                 numberOfOccurance = CommonFunctions.getEditTextIntValue(edtRecursiveMontlyModeOption2NoofMonth);
                if(numberOfOccurance==0)
                    numberOfOccurance = 1;
                rruleInteval = "INTERVAL="+numberOfOccurance+";";
                 // For "the Nth weekday" months, the helper builds the sub-part from the selected
                 // every value and day name.
                 rruleByMonthSub = helper.getRRuleForEveryIntevalType(SpinnerTextValueData.getSelectedValue(spinRecursiveMontlyModeOption2Every, listEvery),SpinnerTextValueData.getSelectedValue(spinRecursiveMontlyModeOption2DayName, listDayName));
            }

        }
        else if(rbnRecurrencePatternYearly.isChecked())
        {
            rruleFrequency = "RRULE:FREQ=YEARLY;";
            // The yearly interval applies to both yearly options, so it is read before branching.
            numberOfOccurance = CommonFunctions.getEditTextIntValue(edtYearlyModeEveryYear);
            if(numberOfOccurance==0)
                numberOfOccurance = 1;
            rruleInteval = "INTERVAL="+numberOfOccurance+";";
            if(rdbRecurrenceYearlyDate.isChecked())
            {
                // For a fixed date each year, the helper takes the month name and the entered day
                // number.
                rruleByMonthSub = helper.getRRuleForMonthDay(SpinnerTextValueData.getSelectedValue(spinRecursiveYearlyModeOption2MonthName,listMonth), CommonFunctions.getEditTextIntValue(edtYearlyModeEveryDateNumber));
            }
            else if(rdbRecurrenceYearlyParticularDayName.isChecked() ){
                rruleByMonthSub = helper.getRRuleForEveryIntevalType(SpinnerTextValueData.getSelectedValue(spinRecursiveYearlyModeOption3Every,listEvery),SpinnerTextValueData.getSelectedValue(spinRecursiveYearlyModeOption3DayName,listDayName),SpinnerTextValueData.getSelectedValue(spinRecursiveYearlyModeOption3MonthName,listMonth));
            }
        }
        else if(rbnRecurrencePatternHourly.isChecked())
        {
            // Hourly: a positive day count means every N days. Otherwise the task runs weekly on
            // the checked weekdays, with no INTERVAL part, so it repeats every week. The times
            // within each day are added later by updateForHourlyRecurrance.
            int no = CommonFunctions.getEditTextIntValue(edtRecursiveHourlyModeNoofDay);
            if(no>0)
            {
                rruleFrequency = "RRULE:FREQ=DAILY;";
                rruleInteval = "INTERVAL="+no+";";
            }
            else
            {
                rruleFrequency = "RRULE:FREQ=WEEKLY;";
                rruleByDay = helper.getRRuleBYDAY(chkHourlyRepeatMonday.isChecked(),chkHourlyRepeatTuesday.isChecked(),chkHourlyRepeatWednesday.isChecked(),chkHourlyRepeatThursday.isChecked(),chkHourlyRepeatFriday.isChecked(),chkHourlyRepeatSaturday.isChecked(),chkHourlyRepeatSunday.isChecked());
            }

        }


        // If no pattern radio is checked, the frequency part is empty and the rule holds only the
        // end part.
        String rRuleString = rruleFrequency + rruleByDay + rruleInteval + rruleByMonthDAY + rruleByMonthSub + rruleRecurrenceEnd;
        rRuleString = rruleExDates + rRuleString;
        Log.d("rrule",rRuleString);
        return rRuleString;
    }

    /**
     * Copies the recurrence form into a RecurrenceData object that is stored with each record.
     * rebindRecurrenceInfo reads it back, so the mode tokens written here ("daily", "weekday",
     * "everyday", "weekly", "monthly", "daynumber", "day", "yearly", "hourly", "NoEnd",
     * "EndAfter", "EndBy") must match the strings it compares against.
     */
    public RecurrenceDataContainer.RecurrenceData getRecurrenceInfoObject()
    {
        RecurrenceDataContainer.RecurrenceData recurrenceDataObject = new RecurrenceDataContainer.RecurrenceData();

        //recurring Scenario
        if(rbnRecurrencePatternDaily.isChecked()) {
            recurrenceDataObject.recurrencePattern = "daily";
            // The "weekday" mode stores no day count; rebindRecurrenceInfo then checks the weekday
            // radio only.
            if (rdbRecursiveDailyModeEveryWeekDay.isChecked()) 	recurrenceDataObject.recurrenceDailyMode = "weekday";
            else {
                recurrenceDataObject.recurrenceDailyMode = "everyday";
                int noofDays = CommonFunctions.getEditTextIntValue(edtRecursiveDailyModeNoofDay);
                if(noofDays==0)
                    noofDays =1;
                recurrenceDataObject.recurrenceDailyRangeCount = String.valueOf(noofDays);
            }
        } else if(rbnRecurrencePatternWeekly.isChecked()){
            recurrenceDataObject.recurrencePattern = "weekly";
            // Weekdays are stored as 0 or 1, and rebindRecurrenceInfo treats only 1 as checked.
            int recurrenceIsMondaySelected = 0;
            int recurrenceIsTuesdaySelected = 0;
            int recurrenceIsWednesdaySelected = 0;
            int recurrenceIsThursdaySelected = 0;
            int recurrenceIsFridaySelected = 0;
            int recurrenceIsSaturdaySelected = 0;
            int recurrenceIsSundaySelected = 0;

            if(chkRepeatMonday.isChecked()) recurrenceIsMondaySelected =1;
            if(chkRepeatTuesday.isChecked()) recurrenceIsTuesdaySelected =1;
            if(chkRepeatWednesday.isChecked()) recurrenceIsWednesdaySelected =1;
            if(chkRepeatThursday.isChecked()) recurrenceIsThursdaySelected =1;
            if(chkRepeatFriday.isChecked()) recurrenceIsFridaySelected =1;
            if(chkRepeatSaturday.isChecked()) recurrenceIsSaturdaySelected =1;
            if(chkRepeatSunday.isChecked()) recurrenceIsSundaySelected =1;

            recurrenceDataObject.recurrenceIsMondaySelected =recurrenceIsMondaySelected;
            recurrenceDataObject.recurrenceIsTuesdaySelected=recurrenceIsTuesdaySelected;
            recurrenceDataObject.recurrenceIsWednesdaySelected=recurrenceIsWednesdaySelected;
            recurrenceDataObject.recurrenceIsThursdaySelected=recurrenceIsThursdaySelected;
            recurrenceDataObject.recurrenceIsFridaySelected=recurrenceIsFridaySelected;
            recurrenceDataObject.recurrenceIsSaturdaySelected=recurrenceIsSaturdaySelected;
            recurrenceDataObject.recurrenceIsSundaySelected =recurrenceIsSundaySelected;

            int noofDays = CommonFunctions.getEditTextIntValue(edtRecursiveWeeklyModeNoofWeeks);
            if(noofDays==0) noofDays =1;
            recurrenceDataObject.recurrenceWeeklyRangeCount = String.valueOf(noofDays);

        }
        else if(rbnRecurrencePatternMontly.isChecked()){
            recurrenceDataObject.recurrencePattern = "monthly";
            if(rdbRecurrenceMontlyDate.isChecked())
            {
                recurrenceDataObject.recurrenceMontlySelectedMode = "daynumber";
                // The day number is stored as entered, while the month interval defaults 0 to 1.
                int montlyNoofDate = CommonFunctions.getEditTextIntValue(edtRecursiveMontlyModeOption1NoofDate); String montlyNoofDateStr = String.valueOf(montlyNoofDate);
                int montlyNoofMonth = CommonFunctions.getEditTextIntValue(edtRecursiveMontlyModeOption1NoofMonth); if(montlyNoofMonth==0) montlyNoofMonth =1; String montlyNoofMonthStr = String.valueOf(montlyNoofMonth);
                recurrenceDataObject.recurrenceMontlyDayNumber = montlyNoofDateStr;
                recurrenceDataObject.recurrenceMontlyRangeCount = montlyNoofMonthStr;


            }
            else if(rdbRecurrenceMontlyParticularDayName.isChecked()) {
                recurrenceDataObject.recurrenceMontlySelectedMode = "day";
                int selectedMonth = CommonFunctions.getEditTextIntValue(edtRecursiveMontlyModeOption2NoofMonth); if(selectedMonth==0) selectedMonth =1; String strSelectedMonth = String.valueOf(selectedMonth);
                String selectedRepeatType = SpinnerTextValueData.getSelectedValue(spinRecursiveMontlyModeOption2Every, listEvery);
                String selectedDayName = SpinnerTextValueData.getSelectedValue(spinRecursiveMontlyModeOption2DayName, listDayName);

                recurrenceDataObject.recurrenceDayRepeatType = selectedRepeatType;
                recurrenceDataObject.recurrenceDayRepeatName = selectedDayName;
                recurrenceDataObject.recurrenceMontlyRangeCount = strSelectedMonth;



            }
        }
        else if(rbnRecurrencePatternYearly.isChecked()){
            recurrenceDataObject.recurrencePattern = "yearly";
            // The interval is stored for both yearly options, with 0 becoming 1.
            int yearInterval = CommonFunctions.getEditTextIntValue(edtYearlyModeEveryYear); if(yearInterval==0) yearInterval =1; String strYearInterval = String.valueOf(yearInterval);
            recurrenceDataObject.recurrenceYearlyRangeCount = strYearInterval;

            if(rdbRecurrenceYearlyDate.isChecked()){
                recurrenceDataObject.recurrenceYealySelectedMode = "daynumber";
                String monthName = SpinnerTextValueData.getSelectedValue(spinRecursiveYearlyModeOption2MonthName,listMonth);
                String dayNumber = String.valueOf(CommonFunctions.getEditTextIntValue(edtYearlyModeEveryDateNumber));
                recurrenceDataObject.recurrenceMonthName = monthName;
                recurrenceDataObject.recurrenceYealyDayNumber = dayNumber;
            }
            else if(rdbRecurrenceYearlyParticularDayName.isChecked()){
                recurrenceDataObject.recurrenceYealySelectedMode = "day";
                String selectedRepeatType = SpinnerTextValueData.getSelectedValue(spinRecursiveYearlyModeOption3Every, listEvery);
                String selectedDayName = SpinnerTextValueData.getSelectedValue(spinRecursiveYearlyModeOption3DayName, listDayName);
                String selectMonthName = SpinnerTextValueData.getSelectedValue(spinRecursiveYearlyModeOption3MonthName, listMonth);

                recurrenceDataObject.recurrenceDayRepeatType = selectedRepeatType;
                recurrenceDataObject.recurrenceDayRepeatName = selectedDayName;
                recurrenceDataObject.recurrenceMonthName = selectMonthName;

            }
        }
        else if(rbnRecurrencePatternHourly.isChecked()){
            recurrenceDataObject.recurrencePattern = "hourly";
            int noofDays = CommonFunctions.getEditTextIntValue(edtRecursiveHourlyModeNoofDay);
            // Stores either the day count or the weekday flags, not both. A count of 0 or less
            // leaves recurrenceHourlyRepeatRangeCount unset, which rebindRecurrenceInfo reads as
            // weekday mode.
            if(noofDays>0)
            {
                recurrenceDataObject.recurrenceHourlyRepeatRangeCount = String.valueOf(noofDays);
            }
            else
            {
                int recurrenceIsMondaySelected = 0;
                int recurrenceIsTuesdaySelected = 0;
                int recurrenceIsWednesdaySelected = 0;
                int recurrenceIsThursdaySelected = 0;
                int recurrenceIsFridaySelected = 0;
                int recurrenceIsSaturdaySelected = 0;
                int recurrenceIsSundaySelected = 0;

                if(chkHourlyRepeatMonday.isChecked()) recurrenceIsMondaySelected =1;
                if(chkHourlyRepeatTuesday.isChecked()) recurrenceIsTuesdaySelected =1;
                if(chkHourlyRepeatWednesday.isChecked()) recurrenceIsWednesdaySelected =1;
                if(chkHourlyRepeatThursday.isChecked()) recurrenceIsThursdaySelected =1;
                if(chkHourlyRepeatFriday.isChecked()) recurrenceIsFridaySelected =1;
                if(chkHourlyRepeatSaturday.isChecked()) recurrenceIsSaturdaySelected =1;
                if(chkHourlyRepeatSunday.isChecked()) recurrenceIsSundaySelected =1;

                recurrenceDataObject.recurrenceIsMondaySelected =recurrenceIsMondaySelected;
                recurrenceDataObject.recurrenceIsTuesdaySelected=recurrenceIsTuesdaySelected;
                recurrenceDataObject.recurrenceIsWednesdaySelected=recurrenceIsWednesdaySelected;
                recurrenceDataObject.recurrenceIsThursdaySelected=recurrenceIsThursdaySelected;
                recurrenceDataObject.recurrenceIsFridaySelected=recurrenceIsFridaySelected;
                recurrenceDataObject.recurrenceIsSaturdaySelected=recurrenceIsSaturdaySelected;
                recurrenceDataObject.recurrenceIsSundaySelected =recurrenceIsSundaySelected;


            }
            // Stored as the interval text, such as "Every 4 Hours"; rebindRecurrenceInfo selects
            // the spinner by this text.
            recurrenceDataObject.recurrenceHourlyRepeatType = SpinnerTextValueData.getSelectedValue(spinHourlyRepeatType, listSubRepeatType);


        }
        // All values are read here, but only days whose flag is true are copied into the object
        // below; the others keep the object's defaults.
        String excludeMode_PublicHoliday = SpinnerTextValueData.getSelectedValue(spinRecurringExcldueOptionForPublicHoliday, listExcludeOptioins);
        String excludeMode_Saturday= SpinnerTextValueData.getSelectedValue(spinRecurringExcldueOptionForSaturday, listExcludeOptioins);
        String excludeMode_Sunday = SpinnerTextValueData.getSelectedValue(spinRecurringExcldueOptionForSunday, listExcludeOptioins);
        String excludeMode_Monday = SpinnerTextValueData.getSelectedValue(spinRecurringExcldueOptionForMonday, listExcludeOptioins);
        String excludeMode_Tuesday = SpinnerTextValueData.getSelectedValue(spinRecurringExcldueOptionForTuesday, listExcludeOptioins);
        String excludeMode_Wednesday = SpinnerTextValueData.getSelectedValue(spinRecurringExcldueOptionForWednesday, listExcludeOptioins);
        String excludeMode_Thursday = SpinnerTextValueData.getSelectedValue(spinRecurringExcldueOptionForThursday, listExcludeOptioins);
        String excludeMode_Friday = SpinnerTextValueData.getSelectedValue(spinRecurringExcldueOptionForFriday, listExcludeOptioins);

        int dayCount_PublicHoliday = CommonFunctions.getEditTextIntValue(edtRecurringExcldueOptionDaysForPublicHoliday);
        int dayCount_Saturday = CommonFunctions.getEditTextIntValue(edtRecurringExcldueOptionDaysForSaturday);
        int dayCount_Sunday = CommonFunctions.getEditTextIntValue(edtRecurringExcldueOptionDaysForSunday);
        int dayCount_Monday = CommonFunctions.getEditTextIntValue(edtRecurringExcldueOptionDaysForMonday);
        int dayCount_Tuesday = CommonFunctions.getEditTextIntValue(edtRecurringExcldueOptionDaysForTuesday);
        int dayCount_Wednesday = CommonFunctions.getEditTextIntValue(edtRecurringExcldueOptionDaysForWednesday);
        int dayCount_Thursday = CommonFunctions.getEditTextIntValue(edtRecurringExcldueOptionDaysForThursday);
        int dayCount_Friday = CommonFunctions.getEditTextIntValue(edtRecurringExcldueOptionDaysForFriday);


        if(isRecurringExcldueOptionForPublicHolidaySelected){
            recurrenceDataObject.isExcludeOptionPublicHolidaySelected = 1;
            recurrenceDataObject.excludePublicHolidayOption = excludeMode_PublicHoliday;
            recurrenceDataObject.excludePublicHolidayDayCount = dayCount_PublicHoliday;
        }
        if(isRecurringExcldueOptionForSaturdaySelected){
            recurrenceDataObject.isExcludeOptionSaturdaySelected = 1;
            recurrenceDataObject.excludeSaturdayOption = excludeMode_Saturday;
            recurrenceDataObject.excludeSaturdayDayCount = dayCount_Saturday;
        }
        if(isRecurringExcldueOptionForSundaySelected){
            recurrenceDataObject.isExcludeOptionSundaySelected = 1;
            recurrenceDataObject.excludeSundayOption = excludeMode_Sunday;
            recurrenceDataObject.excludeSundayDayCount = dayCount_Sunday;
        }
        if(isRecurringExcldueOptionForMondaySelected){
            recurrenceDataObject.isExcludeOptionMondaySelected = 1;
            recurrenceDataObject.excludeMondayOption = excludeMode_Monday;
            recurrenceDataObject.excludeMondayDayCount = dayCount_Monday;
        }
        if(isRecurringExcldueOptionForTuesdaySelected){
            recurrenceDataObject.isExcludeOptionTuesdaySelected = 1;
            recurrenceDataObject.excludeTuesdayOption = excludeMode_Tuesday;
            recurrenceDataObject.excludeTuesdayDayCount = dayCount_Tuesday;
        }
        if(isRecurringExcldueOptionForWednesdaySelected){
            recurrenceDataObject.isExcludeOptionWednesdaySelected = 1;
            recurrenceDataObject.excludeWednesdayOption = excludeMode_Wednesday;
            recurrenceDataObject.excludeWednesdayDayCount = dayCount_Wednesday;
        }
        if(isRecurringExcldueOptionForThursdaySelected){
            recurrenceDataObject.isExcludeOptionThursdaySelected = 1;
            recurrenceDataObject.excludeThursdayOption = excludeMode_Thursday;
            recurrenceDataObject.excludeThursdayDayCount = dayCount_Thursday;
        }
        if(isRecurringExcldueOptionForFridaySelected){
            recurrenceDataObject.isExcludeOptionFridaySelected = 1;
            recurrenceDataObject.excludeFridayOption = excludeMode_Friday;
            recurrenceDataObject.excludeFridayDayCount = dayCount_Friday;
        }


        // Date only; the daily start and end times are stored separately below with the server
        // time format.
        String recurrenceStartDate = CommonUtils.getFormattedDate(selectedRecurrenceStartDate, CommonFunctions.getServerDateFormat());
        recurrenceDataObject.recurringStartDate = recurrenceStartDate;


        // Only "end after" stores a count, and only "end by" stores an end date.
        if(rdbRecurrenceRangeNoEnd.isChecked()) recurrenceDataObject.recurrenceRangeSelectionMode = "NoEnd";
        else if(rdbRecurrenceRangeEndAfter.isChecked()) {
            recurrenceDataObject.recurrenceRangeSelectionMode = "EndAfter";
            int recurrenceRangeEndAfterCount = CommonFunctions.getEditTextIntValue(edtRecurrenceRangeEndAfterOccurance);
            recurrenceDataObject.recurrenceRangeEndAfterRangeCount= String.valueOf(recurrenceRangeEndAfterCount);
        }
        else if(rdbRecurrenceRangeEndBy.isChecked())
        {
            recurrenceDataObject.recurrenceRangeSelectionMode = "EndBy";
            String recurrenceEndDate= CommonUtils.getFormattedDate(selectedRecurrenceEndDate, CommonFunctions.getServerDateFormat());

            recurrenceDataObject.recurringEndDate = recurrenceEndDate;
        }


        String recurrenceStartTime = CommonUtils.getFormattedDate(selectedRecurrenceStartTime, CommonFunctions.getServerTimeFormat());
        String recurrenceEndTime = CommonUtils.getFormattedDate(selectedRecurrenceEndTime, CommonFunctions.getServerTimeFormat());

        recurrenceDataObject.recurrenceScheduleStartTime = recurrenceStartTime;
        recurrenceDataObject.recurrenceScheduleEndTime = recurrenceEndTime;



        return recurrenceDataObject;
    }


    /**
     * Builds a PatientProfile from the currently selected resident and asks the host activity to
     * show the dashboard. The record is passed only when the save-then-navigate flag is set and a
     * record exists. The flag is cleared afterwards, so a later save returns to the list again.
     */
    public void navigateToDashboard(RepairMaintanance repairMaintanance) {

        RepairMaintananceActivity activity = (RepairMaintananceActivity) mcontext;
        PatientProfile patientProfile = new PatientProfile();
        patientProfile.setPatientReferenceNo(getSelectedPatientReferenceNo());
        patientProfile.setPatientName(getSelectedPatientName());

        patientProfile.setNricNumber(getSelectedPatientICNumber());
        patientProfile.setPatientPhoto(getSelectedPatientPhoto());

       if(isDashboardNavigationRequiredAfterSaving==true && repairMaintanance!=null) {
            activity.showDashboard(patientProfile, true, repairMaintanance);
        }
        else
        {
            activity.showDashboard(patientProfile, false, null);
        }
        isDashboardNavigationRequiredAfterSaving = false;
    }


    @Override
    public void runTimePermissionGranted(String requestedPermission) {

            launchCamera();

    }

    public void launchCamera() {

        try {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The file name is a repair ID, the slot tag and ".jpg"; for the second slot it ends
            // with "_pr_picture_1.jpg".
            String fileName = WebServiceAlternative.repairID() + "_" + currentTagName + ".jpg";
            File file = new File(Environment.getExternalStorageDirectory(), fileName);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, MediaUtilFunctions.getFileUri(getContext(), file));
            // Recorded so processCameraIntent can store the same path the camera was asked to
            // write.
            currentCapturedPicturePath = Environment.getExternalStorageDirectory() + "/" + fileName;
            // Request code 101 is sent from the activity, so the result goes to the activity's
            // handler. processCameraIntent is public so that handler can pass the result on.
            getActivity().startActivityForResult(intent, 101);
        } catch (Exception e) {
            // Any exception while building or sending the capture intent shows this message.
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "There is no camera application to handle this request. Please ensure Camera application is available/enabled if you are using Restricted Profile", "", "OK",false);
        }
    }

    /**
     * Only a null Intent is treated as a capture, and the stored value is the path chosen in
     * launchCamera. A tapped slot inside the list is replaced; a tapped slot past the end is
     * appended. For example, tapping slot 1 while one image exists appends it as the second image,
     * and tapping slot 0 with two images replaces the first.
     */
    public void processCameraIntent(Intent data) {
        if(data == null) {
            try {
                if (listImages.size() > currentPictureIndex) listImages.set(currentPictureIndex, currentCapturedPicturePath);
                else
                {
                    listImages.add(currentCapturedPicturePath);
                }

                loadCameraPlaceHolder();

            } catch (Exception e) {
                ExceptionHelper.HandleException(e);
            }
        }
    }

    View.OnClickListener listenerCameraPlaceHolder = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag and the id come from the slot built by loadCameraPlaceHolder; the id is the
            // slot index.
            currentTagName = (String) view.getTag();
            currentPictureIndex = view.getId();
            // Only asks for consent here. The camera opens later, when the dialog result for the
            // image-consent key is handled.
            AppUtils.showConfirmationDialog(getActivity().getSupportFragmentManager(), "Consent", getString(R.string.consent_photo_taking), ACTIION_EVENT_REPAIRMAINTANANCE_CREATE_IMAGE_CONCERN, "Yes", "No");
        }
    };


    /**
     * Only filled slots offer removal, and there the long press is consumed so the tap handler
     * does not also run. On an empty slot returning false lets the tap handler run on lift.
     */
    View.OnLongClickListener listenerLongPressPhotoHolder = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(final View v) {

            if (listImages.size() > v.getId()) {
                PopupMenu popupMenu = new PopupMenu(getActivity(), v);
                popupMenu.getMenuInflater().inflate(R.menu.menu_photo_holder, popupMenu.getMenu());

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.menu_photo_remove:
                                // Removes by index because getId() returns an int, so the later
                                // images shift down one slot. For example, removing slot 0 of two
                                // images leaves the former second image in slot 0.
                                listImages.remove(v.getId());
                                loadCameraPlaceHolder();
                                break;
                        }
                        return true;
                    }
                });
                popupMenu.show();
                return true;
            }
            return false;
        }
    };

    /**
     * Rebuilds all three slot views from scratch. Each slot shows a decoded bitmap if a path
     * exists at its index, or the placeholder otherwise. The slot's id and tag are its index,
     * which the click and long-press listeners rely on.
     */
    private void loadCameraPlaceHolder() {
        llCameraHolder.removeAllViews();
        Logger.showFilteredLog(TAG,"listImages.size() :: "+listImages.size());
        for (int i = 0; i < PHOTO_LIMIT; i++) {
            ImageView imageView = new ImageView(getActivity());

            if (listImages.size() > i) {
                imageView.setImageBitmap(BitmapFactory.decodeFile(listImages.get(i).toString()));
            } else {
                imageView.setImageResource(R.drawable.camera_holder);
            }
            int dpValue = 64;
            // Converts 64 dp to pixels for the current screen; at a density of 2.0 that is 128 px.
            float px = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    dpValue,
                    getResources().getDisplayMetrics()
            );
            imageView.setLayoutParams(new ViewGroup.LayoutParams((int) px, (int) px));
            // The padding is given in raw pixels, not dp.
            imageView.setPadding(5, 5, 5, 5);
            imageView.setId(i);
            imageView.setOnClickListener(listenerCameraPlaceHolder);
            imageView.setOnLongClickListener(listenerLongPressPhotoHolder);
            imageView.setTag(PICTURE_NAME_PREFIX + i);

            llCameraHolder.addView(imageView);
        }
    }

    /**
     * Sorts listResident in place before binding, so positions match the sorted order used by the
     * getSelectedPatient helpers. Does nothing while the list is null.
     */
    private void bindResidentSpinner() {
        if (listResident != null)
        {
                Collections.sort(listResident, new SortHelper.ResidentListCompare_A());

            PatientListAdapter spinPatientAdapter = new PatientListAdapter(getActivity(), listResident, isResidentSelected);
            spinResident.setAdapter(spinPatientAdapter);
        }
    }
    private void bindCaregiverSpinner()
    {
        if(listCaregiver!=null) {
            // Rebuilds listAssignTo, so save() reads caregiver values after this call. A null
            // caregiver list clears the adapter instead.
            listAssignTo = getSpinnerTextValueImageDataListForCaretaker(listCaregiver);
            SpinnerTextImageAdapter adapter = new SpinnerTextImageAdapter(getActivity(),listAssignTo,isAssignToSelected);
            spinAssignTo.setAdapter(adapter);
        }
        else{
            spinAssignTo.setAdapter(null);
        }

    }

    private void bindSupplierAndContractorSpinner()
    {
        if(listSupplierAndContractors!=null) {
            listAssignTo = getSpinnerTextValueImageDataListForContractor(listSupplierAndContractors);
            SpinnerTextImageAdapter adapter = new SpinnerTextImageAdapter(getActivity(),listAssignTo,isAssignToSelected);
            spinAssignTo.setAdapter(adapter);
        }else{
            spinAssignTo.setAdapter(null);
        }
    }

    private void bindStartTimeSpinner() {

        // listTime is shared by the start and end time spinners and rebuilt on each bind.
        listTime = getTextValueObject(DataModal.getListTime());
        if (listTime != null) {

            SpinnerSimpleTextAdapter adapter =
                    new SpinnerSimpleTextAdapter(
                            getActivity(),
                            listTime, isRecursiveStartTime);
            spinRecurrenceStartTime.setAdapter(adapter);
        }
    }

    private void bindEndTimeSpinner() {

        listTime = getTextValueObject(DataModal.getListTime());
        if (listTime != null) {

            SpinnerSimpleTextAdapter adapter =
                    new SpinnerSimpleTextAdapter(
                            getActivity(),
                            listTime, isRecursiveEndTime);
            spinRecurrenceEndTime.setAdapter(adapter);
        }
    }

    private void bindPrioritySpinner() {

        // Fixed priority values; save() compares the selected value with these exact strings.
        List<String> objList = new ArrayList<>();
        objList.add("High");
        objList.add("Medium");
        objList.add("Low");
        listPriority = getTextValueObject(objList);
        if (listPriority != null) {

            SpinnerSimpleTextAdapter adapter =
                    new SpinnerSimpleTextAdapter(
                            getActivity(),
                            listPriority, isPrioritySelected);
            spinnerPriority.setAdapter(adapter);
        }
    }

    /**
     * Hides the day-count holder first. A new adapter starts at position 0, whose item-selected
     * handler also keeps it hidden, and the caller's flag is passed to the adapter.
     */
    void bindRecurringExcldueOption(Spinner spinner,boolean isEventBasedBinding) {

        if(spinner == spinRecurringExcldueOptionForPublicHoliday){ lltRecurringExcludePublicHolidayDaysHolder.setVisibility(View.INVISIBLE);}
        else if(spinner == spinRecurringExcldueOptionForSaturday){ lltRecurringExcludeSaturdayDaysHolder.setVisibility(View.INVISIBLE);}
        else if(spinner == spinRecurringExcldueOptionForSunday){ lltRecurringExcludeSundayDaysHolder.setVisibility(View.INVISIBLE);}
        else if(spinner == spinRecurringExcldueOptionForMonday){ lltRecurringExcludeMondayDaysHolder.setVisibility(View.INVISIBLE);}
        else if(spinner == spinRecurringExcldueOptionForTuesday){ lltRecurringExcludeTuesdayDaysHolder.setVisibility(View.INVISIBLE);}
        else if(spinner == spinRecurringExcldueOptionForWednesday){ lltRecurringExcludeWednesdayDaysHolder.setVisibility(View.INVISIBLE);}
        else if(spinner == spinRecurringExcldueOptionForThursday){ lltRecurringExcludeThursdayDaysHolder.setVisibility(View.INVISIBLE);}
        else if(spinner == spinRecurringExcldueOptionForFriday){ lltRecurringExcludeFridayDaysHolder.setVisibility(View.INVISIBLE);}

        // Rebuilt on every call and shared by all eight exclude spinners, which all draw on the
        // same source list.
        listExcludeOptioins = getTextValueObject(DataModal.getListRecurringExcldueOption());
        if (listExcludeOptioins != null) {

            SpinnerSimpleTextAdapter adapter =
                    new SpinnerSimpleTextAdapter(
                            getActivity(),
                            listExcludeOptioins, isEventBasedBinding);
            spinner.setAdapter(adapter);
        }
    }
    /**
     * The two month spinners have separate bind methods because each passes its own first-touch
     * flag; both fill listMonth from the same source.
     */
    private void bindMonthNameSpinner1() {

        listMonth = getTextValueObject(DataModal.getListMonthName());
        if (listMonth != null) {

            SpinnerSimpleTextAdapter adapter =
                    new SpinnerSimpleTextAdapter(
                            getActivity(),
                            listMonth, isRecursiveYearlyModeOption2MonthNameSelected);
            spinRecursiveYearlyModeOption2MonthName.setAdapter(adapter);
        }
    }
    private void bindMonthNameSpinner2() {

        listMonth = getTextValueObject(DataModal.getListMonthName());
        if (listMonth != null) {

            SpinnerSimpleTextAdapter adapter =
                    new SpinnerSimpleTextAdapter(
                            getActivity(),
                            listMonth, isRecursiveYearlyModeOption3MonthNameSelected);
            spinRecursiveYearlyModeOption3MonthName.setAdapter(adapter);
        }
    }
    /**
     * Day-name spinners, one for monthly and one for yearly, sharing listDayName.
     */
    private void bindDayNameSpinner1() {

        listDayName = getTextValueObject(DataModal.getListRepeatDayName());
        if (listDayName != null) {

            SpinnerSimpleTextAdapter adapter =
                    new SpinnerSimpleTextAdapter(
                            getActivity(),
                            listDayName, isRecursiveMonthlyModeOption2DayNameSelected);
            spinRecursiveMontlyModeOption2DayName.setAdapter(adapter);
        }
    }


    private void bindDayNameSpinner2() {

        listDayName = getTextValueObject(DataModal.getListRepeatDayName());
        if (listDayName != null) {

            SpinnerSimpleTextAdapter adapter =
                    new SpinnerSimpleTextAdapter(
                            getActivity(),
                            listDayName, isRecursiveYearlyModeOption3DayNameSelected);
            spinRecursiveYearlyModeOption3DayName.setAdapter(adapter);
        }
    }
    /**
     * "Every" spinners, one for monthly and one for yearly, sharing listEvery.
     */
    private void bindEveryListSpinner1() {

        listEvery =
                getTextValueObject(DataModal.getListRepeatEvery());
        if (listEvery != null) {

            SpinnerSimpleTextAdapter adapter =
                    new SpinnerSimpleTextAdapter(
                            getActivity(),
                            listEvery, isRecursiveMonthlyModeOption2EverySelected);
            spinRecursiveMontlyModeOption2Every.setAdapter(adapter);
        }
    }

    private void bindEveryListSpinner2() {

        listEvery =
                getTextValueObject(DataModal.getListRepeatEvery());
        if (listEvery != null) {

            SpinnerSimpleTextAdapter adapter =
                    new SpinnerSimpleTextAdapter(
                            getActivity(),
                            listEvery, isRecursiveYearlyModeOption3EverySelected);
            spinRecursiveYearlyModeOption3Every.setAdapter(adapter);
        }
    }

    private void bindRepairTypeSpinner() {

        // Fixed repair type values; the selected one is stored as the record's repair type and
        // restored by matching this text.
        List<String> objList = new ArrayList<>();
        objList.add("Preventive");
        objList.add("Operational");
        objList.add("Repair/Corrective");
        listRepairType = getTextValueObject(objList);
        if (listRepairType != null) {

            SpinnerSimpleTextAdapter adapter =
                    new SpinnerSimpleTextAdapter(
                            getActivity(),
                            listRepairType, isRepairTypeSelected);
            spinRepairType.setAdapter(adapter);
        }
    }


    private void bindRepeatTypeSpinner() {
    }

    private void bindSubRepeatTypeSpinner() {

        // Twelve intervals from 1 to 12 hours. The selected text is passed to
        // updateForHourlyRecurrance and stored in recurrenceHourlyRepeatType, and stored records
        // are restored by matching it, so renaming an entry would stop older records from
        // restoring.
        List<String> objList = new ArrayList<>();
        objList.add("Every 1 Hour");
        objList.add("Every 2 Hours");
        objList.add("Every 3 Hours");
        objList.add("Every 4 Hours");
        objList.add("Every 5 Hours");
        objList.add("Every 6 Hours");
        objList.add("Every 7 Hours");
        objList.add("Every 8 Hours");
        objList.add("Every 9 Hours");
        objList.add("Every 10 Hours");
        objList.add("Every 11 Hours");
        objList.add("Every 12 Hours");
        listSubRepeatType = getTextValueObject(objList);
        if (listSubRepeatType != null) {

            SpinnerSimpleTextAdapter adapter =
                    new SpinnerSimpleTextAdapter(
                            getActivity(),
                            listSubRepeatType, isSubRepeatTypeSelected);
            spinHourlyRepeatType.setAdapter(adapter);
        }
    }

    //SpinnerDataExtraction
    private ArrayList<SpinnerTextValueData> getTextValueObject(List<String> rawData) {
        // Text and value are both the raw string, so getSelectedValue returns the display text.
        ArrayList<SpinnerTextValueData> data = new ArrayList<>();

        for (String s : rawData) {
            SpinnerTextValueData obj = new SpinnerTextValueData();
            obj.text = s;
            obj.value = s;
            data.add(obj);
        }

        return data;
    }

  private ArrayList<SpinnerTextValueImageData> getSpinnerTextValueImageDataListForCaretaker(List<User> rawData) {
      ArrayList<SpinnerTextValueImageData> data = new ArrayList<>();

      for (User r : rawData)
      {

          // Users without a map are skipped, so positions in listAssignTo can differ from
          // positions in listCaregiver.
          HashMap<String,String> mapUser = r.getMapUser();
          if(mapUser==null) continue;
          String userDisplayname = mapUser.get("UserDisplayName");
          String userID = mapUser.get("UserID");
          String photoURL = CommonFunctions.convertToString(mapUser.get("ImageAccessURL"));
          SpinnerTextValueImageData obj = new SpinnerTextValueImageData();
          obj.text = userDisplayname;
          obj.value = userID;
          obj.imageURL = photoURL;
          // Both caregiver and supplier images are marked as encrypted for
          // SpinnerTextImageAdapter.
          obj.isImageInEncryptedForm =true;

          data.add(obj);
      }

      return data;
  }

    private ArrayList<SpinnerTextValueImageData> getSpinnerTextValueImageDataListForContractor(List<SupplierContractor> rawData) {
        ArrayList<SpinnerTextValueImageData> data = new ArrayList<>();

        for (SupplierContractor r : rawData) {
            SpinnerTextValueImageData obj = new SpinnerTextValueImageData();
            // The display name becomes the text and the reference number the value that save()
            // stores as assignToId.
            obj.text = r.getName();
            obj.value = r.getReferenceNo();
            obj.imageURL = r.getPhotoURL();
            obj.isImageInEncryptedForm =true;
            data.add(obj);
        }


        return data;
    }



    void toggleNonRepeatViews(boolean isRepeat)
    {
        // GONE removes the hidden section from layout, unlike the INVISIBLE used for the spinners.
        if(isRepeat==true) {
            lltReccurrence.setVisibility(View.VISIBLE);
            lltRequestDate.setVisibility(View.GONE);
        }
        else
        {
            lltReccurrence.setVisibility(View.GONE);
            lltRequestDate.setVisibility(View.VISIBLE);
        }
    }

    void showDailyRepeatViews() {
    }

    void showMonthlyRepeatViews() {
    }

    void showWeeklyRepeatViews() {
    }
    void showYealyRepeatViews() {
    }




    /**
     * Resets the form to its defaults, then applies the screen mode. The flags are cleared before
     * binding so every adapter gets false, and the dates are set before the setters display them.
     * updateBasedOnScreenMode runs last, so reschedule data overrides the defaults.
     */
    void initScreen()
    {
        isAssignToSelected=false;
        isResidentSelected=false;
        isRepairTypeSelected=false;
        isRepeatTypeSelected=false;
        isSubRepeatTypeSelected=false;
        isPrioritySelected=false;
        isRecurringExcldueOptionForPublicHolidaySelected = false;
        isRecurringExcldueOptionForSaturdaySelected = false;
        isRecurringExcldueOptionForSundaySelected = false;
        isRecurringExcldueOptionForMondaySelected = false;
        isRecurringExcldueOptionForTuesdaySelected = false;
        isRecurringExcldueOptionForWednesdaySelected = false;
        isRecurringExcldueOptionForThursdaySelected = false;
        isRecurringExcldueOptionForFridaySelected = false;

        bindPrioritySpinner();
        bindRepairTypeSpinner();
        bindRepeatTypeSpinner();
        bindSubRepeatTypeSpinner();
        bindStartTimeSpinner();
        bindEndTimeSpinner();
        bindEveryListSpinner1();
        bindMonthNameSpinner1();
        bindDayNameSpinner1();
        bindEveryListSpinner2();
        bindMonthNameSpinner2();
        bindDayNameSpinner2();
        bindRecurringExcldueOption(spinRecurringExcldueOptionForPublicHoliday,isRecurringExcldueOptionForPublicHolidaySelected);
        bindRecurringExcldueOption(spinRecurringExcldueOptionForSaturday,isRecurringExcldueOptionForSaturdaySelected);
        bindRecurringExcldueOption(spinRecurringExcldueOptionForSunday,isRecurringExcldueOptionForSundaySelected);
        bindRecurringExcldueOption(spinRecurringExcldueOptionForMonday,isRecurringExcldueOptionForMondaySelected);
        bindRecurringExcldueOption(spinRecurringExcldueOptionForTuesday,isRecurringExcldueOptionForTuesdaySelected);
        bindRecurringExcldueOption(spinRecurringExcldueOptionForWednesday,isRecurringExcldueOptionForWednesdaySelected);
        bindRecurringExcldueOption(spinRecurringExcldueOptionForThursday,isRecurringExcldueOptionForThursdaySelected);
        bindRecurringExcldueOption(spinRecurringExcldueOptionForFriday,isRecurringExcldueOptionForFridaySelected);


        // setChecked fires the checkbox listeners only when the state actually changes, for
        // example after the Clear button.
        chkBelongsToResident.setChecked(false);
        chkRepeats.setChecked(false);

        // Unticking a previously ticked box runs listenerCheckBoxCheckChange, which rebinds that
        // spinner again and empties its day count.
        chkRecurringExcldueOptionForPublicHoliday.setChecked(false);
        chkRecurringExcldueOptionForSaturday.setChecked(false);
        chkRecurringExcldueOptionForSunday.setChecked(false);
        chkRecurringExcldueOptionForMonday.setChecked(false);
        chkRecurringExcldueOptionForTuesday.setChecked(false);
        chkRecurringExcldueOptionForWednesday.setChecked(false);
        chkRecurringExcldueOptionForThursday.setChecked(false);
        chkRecurringExcldueOptionForFriday.setChecked(false);

        // Unchecking both radios runs the assignee listener, but neither branch applies.
        rdo_caregiver.setChecked(false);
        rdo_supplierandcontractor.setChecked(false);

        spinAssignTo.setVisibility(View.INVISIBLE);
        spinResident.setVisibility(View.INVISIBLE);


        //setting initial date, endDate>startDate;
        selectedRequestDateTime = Calendar.getInstance();
        selectedRecurrenceStartDate = Calendar.getInstance();
        selectedRecurrenceEndDate = Calendar.getInstance();
        selectedRecurrenceStartTime= Calendar.getInstance();
        // The end time starts 30 minutes after the start, so a start of 09:10 gives 09:40 and the
        // fields show 0 hours and 30 minutes.
        selectedRecurrenceEndTime= Calendar.getInstance();selectedRecurrenceEndTime.add(Calendar.MINUTE,30);//initial diff is 30 Min

        // Writing the duration fields goes through the watchers, which reset the end time to the
        // start time plus the shown duration.
        calculateRecurrenceTimeDuration();

        btnAddToDashBoard.setVisibility(View.INVISIBLE);
        // Besides showing the matching panel, this also sets selectedRecurrenceEndDate to the
        // default for the checked pattern.
        toggleRecursiveModeView();
        toggleNonRepeatViews(false);
        setRequestDate(selectedRequestDateTime);
        setRecurrenceStartTime(selectedRecurrenceStartTime);
        setRecurrenceEndTime(selectedRecurrenceEndTime);
        setRecurrenceStartDate(selectedRecurrenceStartDate);
        setRecurrenceEndDate(selectedRecurrenceEndDate);

        updateBasedOnScreenMode();
    }

    /**
     * Called after the patient list arrives, so in reschedule mode the stored resident is selected
     * once the data exists.
     */
    public void checkAndUpdtePatientListData() {
        //patientlist update - resident id and displayname update
        if (activeScreenMode == RepairMaintananceEntryMode.REPAIRMAINTANANCEMODERESCHEDULE) {
            SpinnerHelper.selectResidentSpinner1(spinResident, selectedRepairMaintanance.residentId, listResident);
        }

    }

    private void checkAndUpdateCaregiverListData() {
        if (activeScreenMode == RepairMaintananceEntryMode.REPAIRMAINTANANCEMODERESCHEDULE) {
            // Caregiver counterpart of the resident reselection, run from onParse after the list
            // is bound.
            CommonFunctions.selectSpinnerSimpleTextImageDefaultValue(spinAssignTo, selectedRepairMaintanance.assignToId);
        }
    }

    /**
     * Both buttons start hidden; the mode shows one, and a missing permission hides it again with
     * INVISIBLE. Reschedule mode copies the record's text, types, resident, assignee and
     * recurrence into the form. Any exception here ends the method without a message, leaving the
     * form partly filled.
     */
    void updateBasedOnScreenMode()
    {
        try {
            //Default configuration
            btnSave.setVisibility(View.GONE);
            btnUpdate.setVisibility(View.GONE);

            if (activeScreenMode == RepairMaintananceEntryMode.REPAIRMAINTANANCEMODERESCHEDULE) {
                btnUpdate.setVisibility(View.VISIBLE);
                edtSubject.setText(selectedRepairMaintanance.getSubject());
                edtLocation.setText(selectedRepairMaintanance.getLocation());
                edtNotes.setText(selectedRepairMaintanance.getNotes());

                // The flags go to true before binding, so these spinners are bound as already
                // chosen and then selected by the stored values.
                isRepairTypeSelected = true;
                bindRepairTypeSpinner();

                isPrioritySelected = true;
                bindPrioritySpinner();

                CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinRepairType, selectedRepairMaintanance.getRepairType());

                CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinnerPriority, selectedRepairMaintanance.getPriorityCode());


                if (selectedRepairMaintanance.getIsBelongsToResident() == true) {
                    // Ticking here runs listenerIsResidentBelonging, which sets isResidentSelected
                    // to false and binds; isResidentSelected is set to true only afterwards. On
                    // first creation listResident may still be null, so the selection is repeated
                    // in onParse.
                    chkBelongsToResident.setChecked(true);
                    bindResidentSpinner();
                    spinResident.setVisibility(View.VISIBLE);
                    btnAddToDashBoard.setVisibility(View.VISIBLE);
                    isResidentSelected = true;

                    SpinnerHelper.selectResidentSpinner1(spinResident, selectedRepairMaintanance.residentId, listResident);

                } else {
                    chkBelongsToResident.setChecked(false);
                }


                isAssignToSelected = true;

                // setChecked on these radios runs listenerAssignToRadioGroup, which sets
                // isAssignToSelected back to false and binds, so the bind calls below run with
                // false. The supplier list is reloaded before binding.
                if (selectedRepairMaintanance.isAssignedToContractors() == true) {
                    rdo_caregiver.setChecked(false);
                    rdo_supplierandcontractor.setChecked(true);
                    callWSGetSupplierContractorList();
                    bindSupplierAndContractorSpinner();
                    spinAssignTo.setVisibility(View.VISIBLE);
                } else if (selectedRepairMaintanance.isAssignedToInternals() == true) {
                    rdo_caregiver.setChecked(true);
                    rdo_supplierandcontractor.setChecked(false);
                    bindCaregiverSpinner();
                    spinAssignTo.setVisibility(View.VISIBLE);

                }


                // If the caregiver list has not arrived yet, the spinner has no adapter at this
                // point; onParse selects the caregiver again when the list is bound.
                CommonFunctions.selectSpinnerSimpleTextImageDefaultValue(spinAssignTo, selectedRepairMaintanance.assignToId);


                if (selectedRepairMaintanance.isRecurring() == true) {
                    // Ticking runs listenerIsRepeat, which also binds the hourly interval list;
                    // the recurrence values are restored only when the record carries them.
                    chkRepeats.setChecked(true);
                    toggleNonRepeatViews(true);
                    if (selectedRepairMaintanance.recurrenceInoObject != null)
                    {
                        rebindRecurrenceInfo(selectedRepairMaintanance.recurrenceInoObject);
                    }
                } else {
                    chkRepeats.setChecked(false);
                    // Parses the stored schedule string back with the same server format that
                    // save() used to write it.
                    selectedRequestDateTime = CommonUtils.getCalendarForDateString(selectedRepairMaintanance.getRequestedCompleteTime(),CommonFunctions.getServerDateTimeFormat());
                    setRequestDate(selectedRequestDateTime);
                }
                if (selectedRepairMaintanance.isHasPhoto1() == true)
                    ;

                if (selectedRepairMaintanance.isHasPhoto1() == true) ;

                if (selectedRepairMaintanance.isHasPhoto1() == true) ;

            } else if (activeScreenMode == RepairMaintananceEntryMode.REPAIRMAINTANANCEMODECREATE) {
                btnSave.setVisibility(View.VISIBLE);
            }


            if (bUserPermissionCanAdd == false) {
               btnSave.setVisibility(View.INVISIBLE);
            }
            if (bUserPermissionCanEdit == false) {
                btnUpdate.setVisibility(View.INVISIBLE);
            }
        }catch (Exception ex){

    }
    }




/**
 * Restores the recurrence form from a stored RecurrenceData by matching the mode strings written
 * by getRecurrenceInfoObject. Checking a pattern radio runs toggleRecursiveModeView, which resets
 * selectedRecurrenceEndDate, so an "end by" date is applied again at the very end. It runs inside
 * updateBasedOnScreenMode's try block, so an exception such as a null mode string ends the restore
 * without a message.
 */
void rebindRecurrenceInfo(RecurrenceDataContainer.RecurrenceData data) {

    String recurrencePattern = data.recurrencePattern;
    if (recurrencePattern.equals("daily")) {
        rbnRecurrencePatternDaily.setChecked(true);
        if (data.recurrenceDailyMode.equals("weekday")) {
            rdbRecursiveDailyModeEveryWeekDay.setChecked(true);
        } else {
            rdbRecurrenceDailyEveryDay.setChecked(true);
            CommonFunctions.setEditTextValue(edtRecursiveDailyModeNoofDay, data.recurrenceDailyRangeCount);

        }
    } else if (recurrencePattern.equals("weekly")) {
        rbnRecurrencePatternWeekly.setChecked(true);
        // Only the value 1 counts as a checked weekday.
        boolean recurrenceIsMondaySelected = data.recurrenceIsMondaySelected == 1 ? true : false;
        boolean recurrenceIsTuesdaySelected = data.recurrenceIsTuesdaySelected == 1 ? true : false;
        boolean recurrenceIsWednesdaySelected = data.recurrenceIsWednesdaySelected == 1 ? true : false;
        boolean recurrenceIsThursdaySelected = data.recurrenceIsThursdaySelected == 1 ? true : false;
        boolean recurrenceIsFridaySelected = data.recurrenceIsFridaySelected == 1 ? true : false;
        boolean recurrenceIsSaturdaySelected = data.recurrenceIsSaturdaySelected == 1 ? true : false;
        boolean recurrenceIsSundaySelected = data.recurrenceIsSundaySelected == 1 ? true : false;

        chkRepeatMonday.setChecked(recurrenceIsMondaySelected);
        chkRepeatTuesday.setChecked(recurrenceIsTuesdaySelected);
        chkRepeatWednesday.setChecked(recurrenceIsWednesdaySelected);
        chkRepeatThursday.setChecked(recurrenceIsThursdaySelected);
        chkRepeatFriday.setChecked(recurrenceIsFridaySelected);
        chkRepeatSaturday.setChecked(recurrenceIsSaturdaySelected);
        chkRepeatSunday.setChecked(recurrenceIsSundaySelected);
        CommonFunctions.setEditTextValue(edtRecursiveWeeklyModeNoofWeeks, data.recurrenceWeeklyRangeCount);
    } else if (recurrencePattern.equals("monthly")) {
        rbnRecurrencePatternMontly.setChecked(true);
        String monthlyMode = data.recurrenceMontlySelectedMode;
        if (monthlyMode.equals("daynumber")) {
            rdbRecurrenceMontlyDate.setChecked(true);
            CommonFunctions.setEditTextValue(edtRecursiveMontlyModeOption1NoofDate, data.recurrenceMontlyDayNumber);
            CommonFunctions.setEditTextValue(edtRecursiveMontlyModeOption1NoofMonth, data.recurrenceMontlyRangeCount);

        } else if (monthlyMode.equals("day")) {
            rdbRecurrenceMontlyParticularDayName.setChecked(true);
            CommonFunctions.setEditTextValue(edtRecursiveMontlyModeOption2NoofMonth, data.recurrenceMontlyRangeCount);

            // The flags are set before binding so the restored spinners are bound as chosen before
            // their stored values are selected.
            isRecursiveMonthlyModeOption2EverySelected=true;
            bindEveryListSpinner1();
            isRecursiveMonthlyModeOption2DayNameSelected=true;
            bindDayNameSpinner1();

            CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinRecursiveMontlyModeOption2Every, data.recurrenceDayRepeatType);
            CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinRecursiveMontlyModeOption2DayName, data.recurrenceDayRepeatName);
        }
    } else if (recurrencePattern.equals("yearly")) {
        rbnRecurrencePatternYearly.setChecked(true);
        CommonFunctions.setEditTextValue(edtYearlyModeEveryYear, data.recurrenceYearlyRangeCount);
        String yearlyMode = data.recurrenceYealySelectedMode;
        if (yearlyMode.equals("daynumber")) {
            rdbRecurrenceYearlyDate.setChecked(true);
            isRecursiveYearlyModeOption2MonthNameSelected = true;
            bindMonthNameSpinner1();
            CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinRecursiveYearlyModeOption2MonthName,data.recurrenceMonthName);
            CommonFunctions.setEditTextValue(edtYearlyModeEveryDateNumber, data.recurrenceYealyDayNumber);
        } else if (yearlyMode.equals("day"))
          {
              rdbRecurrenceYearlyParticularDayName.setChecked(true);
              isRecursiveYearlyModeOption3EverySelected = true;
              bindEveryListSpinner2();
              isRecursiveYearlyModeOption3DayNameSelected = true;
              bindDayNameSpinner2();
              isRecursiveYearlyModeOption3MonthNameSelected = true;
              bindMonthNameSpinner2();

              CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinRecursiveYearlyModeOption3Every, data.recurrenceDayRepeatType);
              CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinRecursiveYearlyModeOption3DayName, data.recurrenceDayRepeatName);
              CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinRecursiveYearlyModeOption3MonthName, data.recurrenceMonthName);
        }
    } else if (recurrencePattern.equals("hourly")) {
        rbnRecurrencePatternHourly.setChecked(true);
        // A non-empty day count means "every N days"; otherwise the weekday checkboxes are
        // restored.
        boolean paramforDaily = (data.recurrenceHourlyRepeatRangeCount!=null && !data.recurrenceHourlyRepeatRangeCount.equals(""))?true:false;
        if (paramforDaily) {

            String hourlyNoofHour = data.recurrenceHourlyRepeatRangeCount;
            CommonFunctions.setEditTextValue(edtRecursiveHourlyModeNoofDay, hourlyNoofHour);

        } else
            {
            boolean recurrenceIsMondaySelected = data.recurrenceIsMondaySelected == 1 ? true : false;
            boolean recurrenceIsTuesdaySelected = data.recurrenceIsTuesdaySelected == 1 ? true : false;
            boolean recurrenceIsWednesdaySelected = data.recurrenceIsWednesdaySelected == 1 ? true : false;
            boolean recurrenceIsThursdaySelected = data.recurrenceIsThursdaySelected == 1 ? true : false;
            boolean recurrenceIsFridaySelected = data.recurrenceIsFridaySelected == 1 ? true : false;
            boolean recurrenceIsSaturdaySelected = data.recurrenceIsSaturdaySelected == 1 ? true : false;
            boolean recurrenceIsSundaySelected = data.recurrenceIsSundaySelected == 1 ? true : false;

            chkHourlyRepeatMonday.setChecked(recurrenceIsMondaySelected);
            chkHourlyRepeatTuesday.setChecked(recurrenceIsTuesdaySelected);
            chkHourlyRepeatWednesday.setChecked(recurrenceIsWednesdaySelected);
            chkHourlyRepeatThursday.setChecked(recurrenceIsThursdaySelected);
            chkHourlyRepeatFriday.setChecked(recurrenceIsFridaySelected);
            chkHourlyRepeatSaturday.setChecked(recurrenceIsSaturdaySelected);
            chkHourlyRepeatSunday.setChecked(recurrenceIsSundaySelected);

        }

        // The hourly interval is restored for both hourly variants.
        isSubRepeatTypeSelected = true;
        bindSubRepeatTypeSpinner();
        CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinHourlyRepeatType, data.recurrenceHourlyRepeatType);
    }

    // Exclude flags are stored as ints, and only 1 restores a day.
    boolean isExcludeOptionPublicHolidaySelected = data.isExcludeOptionPublicHolidaySelected==1?true:false;
    boolean isExcludeOptionSaturdaySelected = data.isExcludeOptionSaturdaySelected==1?true:false;
    boolean isExcludeOptionSundaySelected = data.isExcludeOptionSundaySelected==1?true:false;
    boolean isExcludeOptionMondaySelected = data.isExcludeOptionMondaySelected==1?true:false;
    boolean isExcludeOptionTuesdaySelected = data.isExcludeOptionTuesdaySelected==1?true:false;
    boolean isExcludeOptionWednesdaySelected = data.isExcludeOptionWednesdaySelected==1?true:false;
    boolean isExcludeOptionThursdaySelected = data.isExcludeOptionThursdaySelected==1?true:false;
    boolean isExcludeOptionFridaySelected = data.isExcludeOptionFridaySelected==1?true:false;


    if(isExcludeOptionPublicHolidaySelected)
    {
        // Ticking here clears nothing, because the checkbox listener acts only on unticking. The
        // flag is set before binding with true, then the stored option and day count are applied.
        chkRecurringExcldueOptionForPublicHoliday.setChecked(true);
        isRecurringExcldueOptionForPublicHolidaySelected = true;
        bindRecurringExcldueOption(spinRecurringExcldueOptionForPublicHoliday,true);
        CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinRecurringExcldueOptionForPublicHoliday,data.excludePublicHolidayOption);
        CommonFunctions.setEditTextValue(edtRecurringExcldueOptionDaysForPublicHoliday,data.excludePublicHolidayDayCount);
    }
    if(isExcludeOptionSaturdaySelected)
    {
        chkRecurringExcldueOptionForSaturday.setChecked(true);
        isRecurringExcldueOptionForSaturdaySelected = true;
        bindRecurringExcldueOption(spinRecurringExcldueOptionForSaturday,true);
        CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinRecurringExcldueOptionForSaturday,data.excludeSaturdayOption);
        CommonFunctions.setEditTextValue(edtRecurringExcldueOptionDaysForSaturday,data.excludeSaturdayDayCount);
    }
    if(isExcludeOptionSundaySelected)
    {
        chkRecurringExcldueOptionForSunday.setChecked(true);
        isRecurringExcldueOptionForSundaySelected = true;
        bindRecurringExcldueOption(spinRecurringExcldueOptionForSunday,true);
        CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinRecurringExcldueOptionForSunday,data.excludeSundayOption);
        CommonFunctions.setEditTextValue(edtRecurringExcldueOptionDaysForSunday,data.excludeSundayDayCount);
    }
    if(isExcludeOptionMondaySelected)
    {
        chkRecurringExcldueOptionForMonday.setChecked(true);
        isRecurringExcldueOptionForMondaySelected = true;
        bindRecurringExcldueOption(spinRecurringExcldueOptionForMonday,true);
        CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinRecurringExcldueOptionForMonday,data.excludeMondayOption);
        CommonFunctions.setEditTextValue(edtRecurringExcldueOptionDaysForMonday,data.excludeMondayDayCount);
    }
    if(isExcludeOptionTuesdaySelected)
    {
        chkRecurringExcldueOptionForTuesday.setChecked(true);
        isRecurringExcldueOptionForTuesdaySelected = true;
        bindRecurringExcldueOption(spinRecurringExcldueOptionForTuesday,true);
        CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinRecurringExcldueOptionForTuesday,data.excludeTuesdayOption);
        CommonFunctions.setEditTextValue(edtRecurringExcldueOptionDaysForTuesday,data.excludeTuesdayDayCount);
    }
    if(isExcludeOptionWednesdaySelected)
    {
        chkRecurringExcldueOptionForWednesday.setChecked(true);
        isRecurringExcldueOptionForWednesdaySelected = true;
        bindRecurringExcldueOption(spinRecurringExcldueOptionForWednesday,true);
        CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinRecurringExcldueOptionForWednesday,data.excludeWednesdayOption);
        CommonFunctions.setEditTextValue(edtRecurringExcldueOptionDaysForWednesday,data.excludeWednesdayDayCount);
    }
    if(isExcludeOptionThursdaySelected)
    {
        chkRecurringExcldueOptionForThursday.setChecked(true);
        isRecurringExcldueOptionForThursdaySelected = true;
        bindRecurringExcldueOption(spinRecurringExcldueOptionForThursday,true);
        CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinRecurringExcldueOptionForThursday,data.excludeThursdayOption);
        CommonFunctions.setEditTextValue(edtRecurringExcldueOptionDaysForThursday,data.excludeThursdayDayCount);
    }
    if(isExcludeOptionFridaySelected)
    {
        chkRecurringExcldueOptionForFriday.setChecked(true);
        isRecurringExcldueOptionForFridaySelected = true;
        bindRecurringExcldueOption(spinRecurringExcldueOptionForFriday,true);
        CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinRecurringExcldueOptionForFriday,data.excludeFridayOption);
        CommonFunctions.setEditTextValue(edtRecurringExcldueOptionDaysForFriday,data.excludeFridayDayCount);
    }


    // Dates and times are parsed with the same server formats that getRecurrenceInfoObject used to
    // write them.
    selectedRecurrenceStartDate = CommonUtils.getCalendarForDateString(data.recurringStartDate, CommonFunctions.getServerDateFormat());


    selectedRecurrenceStartTime = CommonUtils.getCalendarForDateString(data.recurrenceScheduleStartTime,CommonFunctions.getServerTimeFormat());
    selectedRecurrenceEndTime = CommonUtils.getCalendarForDateString(data.recurrenceScheduleEndTime,CommonFunctions.getServerTimeFormat());

    setRecurrenceStartDate(selectedRecurrenceStartDate);
    // Each time setter recomputes the duration fields, and their watchers set the end time again
    // as the start time plus the shown duration.
    setRecurrenceStartTime(selectedRecurrenceStartTime);

    setRecurrenceEndTime(selectedRecurrenceEndTime);


    String recurrenceRangeSelectionMode = data.recurrenceRangeSelectionMode;

    // All three are cleared first, so only the stored range option ends up checked.
    rdbRecurrenceRangeNoEnd.setChecked(false);
    rdbRecurrenceRangeEndAfter.setChecked(false);
    rdbRecurrenceRangeEndBy.setChecked(false);

    if(recurrenceRangeSelectionMode.equals("NoEnd"))
    {
        rdbRecurrenceRangeNoEnd.setChecked(true);
    }
    else if(recurrenceRangeSelectionMode.equals("EndAfter"))
    {
        rdbRecurrenceRangeEndAfter.setChecked(true);
        CommonFunctions.setEditTextValue(edtRecurrenceRangeEndAfterOccurance, data.recurrenceRangeEndAfterRangeCount);
    }
    else if(recurrenceRangeSelectionMode.equals("EndBy")) {
        rdbRecurrenceRangeEndBy.setChecked(true);
        selectedRecurrenceEndDate = CommonUtils.getCalendarForDateString(data.recurringEndDate, CommonFunctions.getServerDateFormat());
        setRecurrenceEndDate(selectedRecurrenceEndDate);

    }


        // Shows the panel for the restored pattern; as a side effect it overwrites
        // selectedRecurrenceEndDate with the pattern default.
        toggleRecursiveModeView();
        // Applies the stored end date again after the default set just above, so "end by" keeps
        // its saved day.
        if(recurrenceRangeSelectionMode.equals("EndBy")) {
            setRecurrenceEndDate(CommonUtils.getCalendarForDateString(data.recurringEndDate, CommonFunctions.getServerDateFormat()));
        }
    }



    /**
     * Splits the end-minus-start difference into minutes (mod 60) and hours (mod 24). For 09:00 to
     * 10:45 the difference is 6,300,000 ms, which is 105 minutes, so the fields show 45 and 1. A
     * 25-hour gap shows 1 hour, and a 30-minute negative gap shows -30 and 0.
     */
    void calculateRecurrenceTimeDuration()
    {
        long diff = selectedRecurrenceEndTime.getTimeInMillis() - selectedRecurrenceStartTime.getTimeInMillis();
        long diffMinutes = diff / (60 * 1000) % 60;

        long diffHours = diff / (60 * 60 * 1000) % 24;

        edtRecurringTimeDurationMinutes.setText(String.valueOf(diffMinutes));
        edtRecurringTimeDurationHour.setText(String.valueOf(diffHours));
    }

    /**
     * Sets the end time to a clone of the start time plus the entered hours and minutes, so the
     * end takes the start's date. A start of 22:00 plus 3 hours gives 01:00 on the following day.
     * Only the time is shown in txtRecurrenceEndTime.
     */
    void recurringTimeDurationChanged()
    {
        isRecurringTimeValueUpdating = true;
        int minutes= CommonFunctions.getEditTextIntValue(edtRecurringTimeDurationMinutes);
        int hours= CommonFunctions.getEditTextIntValue(edtRecurringTimeDurationHour);

        Calendar endTime  = (Calendar) selectedRecurrenceStartTime.clone();
        endTime.add(Calendar.HOUR,hours);
        endTime.add(Calendar.MINUTE,minutes);
        selectedRecurrenceEndTime = endTime;
        txtRecurrenceEndTime.setText(CommonUtils.getFormattedDate(endTime, CommonFunctions.getUserTimeFormat()));
        isRecurringTimeValueUpdating = false;

    }

    /**
     * Hides every pattern panel, shows the one for the checked pattern and then resets the default
     * end date.
     */
    void toggleRecursiveModeView() {

        lltRecurrenceModeDaily.setVisibility(View.GONE);
        lltRecurrenceModeWeekly.setVisibility(View.GONE);
        lltrecurrenceModeMonthly.setVisibility(View.GONE);
        lltRecurrenceModeYearly.setVisibility(View.GONE);
        lltRecurrenceModeHourly.setVisibility(View.GONE);

        if (rbnRecurrencePatternDaily.isChecked()) lltRecurrenceModeDaily.setVisibility(View.VISIBLE);
        else if (rbnRecurrencePatternWeekly.isChecked())
            lltRecurrenceModeWeekly.setVisibility(View.VISIBLE);
        else if (rbnRecurrencePatternMontly.isChecked())
            lltrecurrenceModeMonthly.setVisibility(View.VISIBLE);
        else if (rbnRecurrencePatternYearly.isChecked())
            lltRecurrenceModeYearly.setVisibility(View.VISIBLE);
        else if (rbnRecurrencePatternHourly.isChecked())
            lltRecurrenceModeHourly.setVisibility(View.VISIBLE);



        calculateRecursiveEndDate();
    }
    /**
     * Resets the end date relative to now, not to the range start: daily and hourly add 10 days,
     * weekly 2 months, monthly 10 months and yearly 10 years, and with no pattern checked it is
     * today. It overwrites any end date chosen earlier whenever it runs.
     */
    void calculateRecursiveEndDate()
    {
        selectedRecurrenceEndDate = Calendar.getInstance();
        if (rbnRecurrencePatternDaily.isChecked())
        {
            selectedRecurrenceEndDate.add(Calendar.DATE,10);
        }

        else if (rbnRecurrencePatternWeekly.isChecked())
        {
            selectedRecurrenceEndDate.add(Calendar.MONTH,2);
        }
        else if (rbnRecurrencePatternMontly.isChecked())
        {
            selectedRecurrenceEndDate.add(Calendar.MONTH,10);
        }
        else if (rbnRecurrencePatternYearly.isChecked())
        {
            selectedRecurrenceEndDate.add(Calendar.YEAR,10);
        }
        else if (rbnRecurrencePatternHourly.isChecked())
        {
            selectedRecurrenceEndDate.add(Calendar.DATE,10);
        }

        setRecurrenceEndDate(selectedRecurrenceEndDate);

    }


    /**
     * Reads the map entry of the patient at the spinner's position in the sorted listResident.
     * Returns an empty string when the list or the map is null; a missing key yields null instead.
     */
    private String getSelectedPatientReferenceNo() {
        String selectedPatientReferenceNo = "";
        if (listResident != null) {
            PatientProfile selectedPatient = listResident.get(spinResident.getSelectedItemPosition());
            HashMap<String, String> mapPatient = selectedPatient.getMapPatient();
            if (mapPatient != null) {
                selectedPatientReferenceNo = mapPatient.get("PatientReferenceNo");
            }
        }
        return selectedPatientReferenceNo;
    }
    private String getSelectedPatientName() {
        String selectedPatientName = "";
        if (listResident != null) {
            PatientProfile selectedPatient = listResident.get(spinResident.getSelectedItemPosition());
            HashMap<String, String> mapPatient = selectedPatient.getMapPatient();
            if (mapPatient != null) {
                selectedPatientName = mapPatient.get("PatientName");
            }
        }
        return selectedPatientName;
    }
    private String getSelectedPatientICNumber() {
        String selectedPatientICNumber = "";
        if (listResident != null) {
            PatientProfile selectedPatient = listResident.get(spinResident.getSelectedItemPosition());
            HashMap<String, String> mapPatient = selectedPatient.getMapPatient();
            if (mapPatient != null) {
                selectedPatientICNumber = mapPatient.get("NRICNumber");
            }
        }
        return selectedPatientICNumber;
    }
    private String getSelectedPatientPhoto() {
        String selectedPatientPhoto = "";
        if (listResident != null) {
            PatientProfile selectedPatient = listResident.get(spinResident.getSelectedItemPosition());
            HashMap<String, String> mapPatient = selectedPatient.getMapPatient();
            if (mapPatient != null) {
                selectedPatientPhoto = mapPatient.get("PhotoPath");
            }
        }
        return selectedPatientPhoto;
    }

    /**
     * Helpers that select one radio option and uncheck its siblings; the touch listeners call them
     * when a field or spinner of that option is touched.
     */
    void selectOptionRecurrenceRangeEndAfter()
    {


        rdbRecurrenceRangeNoEnd.setChecked(false);
        rdbRecurrenceRangeEndAfter.setChecked(true);
        rdbRecurrenceRangeEndBy.setChecked(false);
    }
     void selectOptionRecurrenceRangeEndBy()
    {

        rdbRecurrenceRangeNoEnd.setChecked(false);
        rdbRecurrenceRangeEndAfter.setChecked(false);
        rdbRecurrenceRangeEndBy.setChecked(true);
    }
     /**
      * Checks only the every-N-days option; the weekday radio is not unchecked here.
      */
     void selectOptionRecurrenceDailyEveryDay()
    {
        rdbRecurrenceDailyEveryDay.setChecked(true);
    }
    void selectOptionRecurrenceMonthlyDate()
    {

        rdbRecurrenceMontlyDate.setChecked(true);
        rdbRecurrenceMontlyParticularDayName.setChecked(false);
    }
     void selectOptionRecurrenceMonthlyParticularDayName()
    {

        rdbRecurrenceMontlyDate.setChecked(false);
        rdbRecurrenceMontlyParticularDayName.setChecked(true);
    }
     void selectOptionRecurrenceYearlyDate()
    {

        rdbRecurrenceYearlyDate.setChecked(true);
        rdbRecurrenceYearlyParticularDayName.setChecked(false);
    }
     void selectOptionRecurrenceYearlyParticularDayName()
    {

        rdbRecurrenceYearlyDate.setChecked(false);
        rdbRecurrenceYearlyParticularDayName.setChecked(true);
    }

    public void setRequestDate(Calendar reqDate)
    {
        // Stores the caller's Calendar object itself, so later changes to that object also change
        // this field.
        selectedRequestDateTime = reqDate;
        txtRequestDate.setText(CommonUtils.getFormattedDate(reqDate, CommonFunctions.getUserDateTimeFormat()));
        Logger.showFilteredLog(TAG,"setRequestDate called");
    }
    public void setRecurrenceStartDate(Calendar reqDate)
    {
        selectedRecurrenceStartDate = reqDate;
        // Stores the start day and shows it in the user date format.
        txtRecurrenceRangeStartDate.setText(CommonUtils.getFormattedDate(reqDate, CommonFunctions.getUserDateFormat()));
        Logger.showFilteredLog(TAG,"setStartDate called");
    }
    public void setRecurrenceEndDate(Calendar reqDate)
    {
        selectedRecurrenceEndDate = reqDate;
        // Both calculateRecursiveEndDate and the end date picker result pass through here.
        txtRecurrenceRangeEndDate.setText(CommonUtils.getFormattedDate(reqDate, CommonFunctions.getUserDateFormat()));
        Logger.showFilteredLog(TAG,"setEndDate called");
    }
    public void setRecurrenceStartTime(Calendar reqDate)
    {
        // After storing the start, the duration is recomputed; its field writes go through the
        // watchers, which move the end time to the start plus that duration.
        selectedRecurrenceStartTime= reqDate;
        txtRecurrenceStartTime.setText(CommonUtils.getFormattedDate(reqDate, CommonFunctions.getUserTimeFormat()));
        calculateRecurrenceTimeDuration();
        Logger.showFilteredLog(TAG,"setRecurrenceStartTime called");
    }
    public void setRecurrenceEndTime(Calendar reqDate)
    {
        // The field must hold the new end before calculateRecurrenceTimeDuration reads it. The
        // watcher calls inside that method replace the field with a clone based on the start time,
        // so it is assigned again below to hold the caller's Calendar.
        selectedRecurrenceEndTime = reqDate;
        calculateRecurrenceTimeDuration();

        selectedRecurrenceEndTime = reqDate;
        txtRecurrenceEndTime.setText(CommonUtils.getFormattedDate(reqDate, CommonFunctions.getUserTimeFormat()));
        Logger.showFilteredLog(TAG,"setRecurrenceEndTime called");
    }

    public void onSetActionAddToDashboard(String message)
    {
        // Holds the message from the add-to-dashboard action until onCancelActionAddToDashboard
        // empties it.
        dashboardMessage = message;
    }

    public void onCancelActionAddToDashboard()
    {
        dashboardMessage = "";
    }


    //webservice
    private void callWSGetMyPatients() {
        WebServiceInterface webServiceInterface = this;
        RequestGetMyPatientRecord requestGetMyPatientRecord = new RequestGetMyPatientRecord(getActivity());
        // Request code 9 ties this call to the patient branches in onResponse and onParse.
        WebService.doGetMyPatientRecord(9, webServiceInterface, requestGetMyPatientRecord, false);
    }

    private void callWSGetUserListRecord() {

        WebServiceInterface webServiceInterface = this;
        RequestGetUserListRecord requestGetUserListRecord = new RequestGetUserListRecord(getActivity());
        // Request code 26 ties this call to the caregiver branches.
        WebService.doGetUserListRecord(26, webServiceInterface, requestGetUserListRecord, false);
    }


    @Override
    public void onResponse(ResponseStatus responseStatus, SoapObject result, SoapPrimitive bytedata, String WebserviceMethod, int requestCode) {
        if (requestCode == 9 && responseStatus != null && result != null) {
            new ParserGetPatientRecord(result, requestCode, this, getActivity()).execute();
        }
        if (requestCode == 26 && responseStatus != null && result != null) {
            new ParserGetUserListRecord(result, requestCode, this).execute();
            WebServiceCacheSaveHelper.save_SOAP(requestCode, responseStatus, WebserviceMethod, "", true);
        }
    }
    @Override
    public void onParse(int requestCode, Response response) {
        if (9 == requestCode && response != null) {

            ResponseGetPatientRecord responseGetPatientRecord = (ResponseGetPatientRecord) response;
            listResident = responseGetPatientRecord.getListPatients();
            bindResidentSpinner();
            checkAndUpdtePatientListData();
        }
        if (26 == requestCode && response != null) {
            ResponseGetUserListRecord responseGetUserListRecord = (ResponseGetUserListRecord) response;
            if (responseGetUserListRecord != null) {

                listCaregiver = responseGetUserListRecord.getListUsers();
                if(rdo_caregiver.isChecked()) {
                    bindCaregiverSpinner();
                    checkAndUpdateCaregiverListData();
                }
            }



        }



    }

    @Override
    public void onError(int requestCode, MobiException mobiException) {

    }

    /**
     * Copies WebServiceAlternative's list into a new ArrayList synchronously, so the supplier list
     * is ready right after the call, unlike the patient and caregiver lists.
     */
    private void callWSGetSupplierContractorList() {

        List<SupplierContractor> supplierContractorList =  WebServiceAlternative.getSupplierContractorList();
        listSupplierAndContractors = new ArrayList<>();
        for(SupplierContractor sc: supplierContractorList)
        {
            listSupplierAndContractors.add(sc);
        }

    }

    /**
     * The two screen modes read by updateBasedOnScreenMode and the dashboard button.
     */
    public enum RepairMaintananceEntryMode {
        REPAIRMAINTANANCEMODECREATE,
        REPAIRMAINTANANCEMODERESCHEDULE
    }

}
