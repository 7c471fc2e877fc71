package com.garvotia.hopes.cura.view.transport;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.SpinnerHelper;
import com.garvotia.cura.common.view.MultiSpinner;
import com.garvotia.cura.hopes.data.RecurrenceDataContainer;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Fragment for creating a transport request or rescheduling one, including its recurrence
 * settings. Several spinners have a matching "Selected" flag, and the restore paths always raise
 * that flag before rebinding the spinner.
 */
public class TransportCreateFragment extends MobiFragment implements WebServiceInterface, MultiSpinner.MultiSpinnerListener {

    Spinner spinResident;

    ArrayList<PatientProfile> listResident;

    public TransportRequest selectedTransportRequest;

    /**
     * Both stay null until initRecursiveScreen or rebindRecurrenceInfo assigns them.
     */
    Calendar selectedRecurrenceStartDate;
    Calendar selectedRecurrenceEndDate;

    boolean isSpinnerResidentSelected;
    //Recurring
    //daily
    RadioButton rbnRecurrencePatternDaily, rbnRecurrencePatternWeekly, rbnRecurrencePatternMontly, rbnRecurrencePatternYearly, rbnRecurrencePatternHourly;

    EditText edtRecursiveDailyModeNoofDay;
    RadioButton rdbRecurrenceDailyEveryDay, rdbRecursiveDailyModeEveryWeekDay;

    //Weekly
    EditText edtRecursiveWeeklyModeNoofWeeks;
    CheckBox chkRepeatMonday, chkRepeatTuesday, chkRepeatWednesday, chkRepeatThursday, chkRepeatFriday, chkRepeatSaturday, chkRepeatSunday;

    //Monthly
    RadioButton rdbRecurrenceMontlyDate, rdbRecurrenceMontlyParticularDayName;

    EditText edtRecursiveMontlyModeOption1NoofDate, edtRecursiveMontlyModeOption1NoofMonth;

    EditText edtRecursiveMontlyModeOption2NoofMonth;
    Spinner spinRecursiveMontlyModeOption2Every , spinRecursiveMontlyModeOption2DayName;
    /**
     * These flags start false and are set to true only when saved data is restored into their
     * spinners.
     */
    boolean isRecursiveMonthlyModeOption2EverySelected = false;
    boolean isRecursiveMonthlyModeOption2DayNameSelected = false;


    EditText edtYearlyModeEveryYear;
    RadioButton rdbRecurrenceYearlyDate,rdbRecurrenceYearlyParticularDayName;
    EditText edtYearlyModeEveryDateNumber;
    Spinner spinRecursiveYearlyModeOption2MonthName;
    boolean isRecursiveYearlyModeOption2MonthNameSelected = false;
    Spinner spinRecursiveYearlyModeOption3Every;
    boolean isRecursiveYearlyModeOption3EverySelected = false;
    Spinner spinRecursiveYearlyModeOption3DayName;
    boolean isRecursiveYearlyModeOption3DayNameSelected = false;
    Spinner spinRecursiveYearlyModeOption3MonthName;
    boolean isRecursiveYearlyModeOption3MonthNameSelected = false;

    CheckBox chkHourlyRepeatMonday, chkHourlyRepeatTuesday, chkHourlyRepeatWednesday, chkHourlyRepeatThursday, chkHourlyRepeatFriday, chkHourlyRepeatSaturday, chkHourlyRepeatSunday;
    Spinner spinHourlyRepeatType;
    boolean isHourlyRepeatTypeSelected = false;
    EditText edtRecursiveHourlyModeNoofDay;

    //range
    RadioButton rdbRecurrenceRangeNoEnd, rdbRecurrenceRangeEndAfter, rdbRecurrenceRangeEndBy;
    EditText edtRecurrenceRangeEndAfterOccurance;


    public TransportEntryMode activeScreenMode;

    /**
     * Runs only in reschedule mode for a resident booking. Because of the short-circuit,
     * selectedTransportRequest is read only in reschedule mode, where it must not be null.
     */
    public void checkAndUpdtePatientListData() {
        if (activeScreenMode == TransportEntryMode.TransportMODERESCHEDULE && selectedTransportRequest.isBookingTypeResident) {
            isSpinnerResidentSelected = true;
            // The spinner is bound before the saved resident is selected, so listResident holds
            // the items the residentId is matched against.
            bindResidentSpinner();
            SpinnerHelper.selectResidentSpinner1(spinResident, selectedTransportRequest.residentId, listResident);
        }
    }

    private CheckBox chkRecurringExcldueOptionForPublicHoliday, chkRecurringExcldueOptionForSaturday, chkRecurringExcldueOptionForSunday, chkRecurringExcldueOptionForMonday, chkRecurringExcldueOptionForTuesday, chkRecurringExcldueOptionForWednesday, chkRecurringExcldueOptionForThursday, chkRecurringExcldueOptionForFriday;
    private EditText edtRecurringExcldueOptionDaysForPublicHoliday, edtRecurringExcldueOptionDaysForSaturday, edtRecurringExcldueOptionDaysForSunday, edtRecurringExcldueOptionDaysForMonday, edtRecurringExcldueOptionDaysForTuesday, edtRecurringExcldueOptionDaysForWednesday, edtRecurringExcldueOptionDaysForThursday, edtRecurringExcldueOptionDaysForFriday;
    private Spinner spinRecurringExcldueOptionForPublicHoliday, spinRecurringExcldueOptionForSaturday, spinRecurringExcldueOptionForSunday, spinRecurringExcldueOptionForMonday, spinRecurringExcldueOptionForTuesday, spinRecurringExcldueOptionForWednesday, spinRecurringExcldueOptionForThursday, spinRecurringExcldueOptionForFriday;


    /**
     * Restores the recurrence controls from saved data. recurrencePattern, each mode string and
     * recurrenceRangeSelectionMode must not be null, because equals is called on them. A pattern
     * or mode matching no branch leaves its radio buttons unchanged.
     */
    void rebindRecurrenceInfo(RecurrenceDataContainer.RecurrenceData recurrenceData) {
        String recurrencePattern = recurrenceData.recurrencePattern;

        if (recurrencePattern.equals("daily")) {
            rbnRecurrencePatternDaily.setChecked(true);

            String recurrenceDailyMode = recurrenceData.recurrenceDailyMode;

            // Any daily mode other than "weekday" is treated as every N days. Only that case fills
            // the day count.
            if (recurrenceDailyMode.equals("weekday")) {
                rdbRecursiveDailyModeEveryWeekDay.setChecked(true);
            } else {
                rdbRecurrenceDailyEveryDay.setChecked(true);

                CommonFunctions.setEditTextValue(edtRecursiveDailyModeNoofDay, recurrenceData.recurrenceDailyRangeCount);

            }


        } else if (recurrencePattern.equals("weekly")) {
            rbnRecurrencePatternWeekly.setChecked(true);

            // Saved day flags are ints, and only 1 means checked. Any other value, such as 0 or 2,
            // unchecks the box.
            boolean recurrenceIsMondaySelected = recurrenceData.recurrenceIsMondaySelected == 1 ? true : false;
            boolean recurrenceIsTuesdaySelected = recurrenceData.recurrenceIsTuesdaySelected == 1 ? true : false;

            boolean recurrenceIsWednesdaySelected = recurrenceData.recurrenceIsWednesdaySelected == 1 ? true : false;
            boolean recurrenceIsThursdaySelected = recurrenceData.recurrenceIsThursdaySelected == 1 ? true : false;

            boolean recurrenceIsFridaySelected = recurrenceData.recurrenceIsFridaySelected == 1 ? true : false;
            boolean recurrenceIsSaturdaySelected = recurrenceData.recurrenceIsSaturdaySelected == 1 ? true : false;
            boolean recurrenceIsSundaySelected = recurrenceData.recurrenceIsSundaySelected == 1 ? true : false;

            // Every weekday box is set explicitly, so a day that is not saved ends up cleared
            // rather than keeping an earlier state.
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
            // "daynumber" means a fixed date every N months. "day" means a named weekday, such as
            // the first Monday, every N months.
            if (recurrenceMontlySelectedMode.equals("daynumber")) {
                rdbRecurrenceMontlyDate.setChecked(true);

                CommonFunctions.setEditTextValue(edtRecursiveMontlyModeOption1NoofDate, recurrenceData.recurrenceMontlyDayNumber);
                CommonFunctions.setEditTextValue(edtRecursiveMontlyModeOption1NoofMonth, recurrenceData.recurrenceMontlyRangeCount);

            } else if (recurrenceMontlySelectedMode.equals("day")) {
                rdbRecurrenceMontlyParticularDayName.setChecked(true);

                CommonFunctions.setEditTextValue(edtRecursiveMontlyModeOption2NoofMonth, recurrenceData.recurrenceMontlyRangeCount);
                // Each flag is raised before its spinner is bound. The saved text is picked only
                // after binding, so the spinner already holds its items.
                isRecursiveMonthlyModeOption2EverySelected = true;
                bindEveryListSpinner1();
                isRecursiveMonthlyModeOption2DayNameSelected = true;
                bindDayNameSpinner1();

                CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinRecursiveMontlyModeOption2Every, recurrenceData.recurrenceDayRepeatType);
                CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinRecursiveMontlyModeOption2DayName, recurrenceData.recurrenceDayRepeatName);

            }


        } else if (recurrencePattern.equals("yearly")) {
            rbnRecurrencePatternYearly.setChecked(true);

            // The year interval is filled before the mode check, so both yearly modes get it.
            CommonFunctions.setEditTextValue(edtYearlyModeEveryYear, recurrenceData.recurrenceYearlyRangeCount);

            String recurrenceYealySelectedMode = recurrenceData.recurrenceYealySelectedMode;
            if (recurrenceYealySelectedMode.equals("daynumber")) {
                rdbRecurrenceYearlyDate.setChecked(true);

                // In the date-number mode only the option-2 month spinner is rebound. The option-3
                // spinners keep whatever they held before.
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

            // In the days-count path the hourly weekday boxes are not touched, so they keep any
            // state they already had.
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
            // The repeat type is restored in both hourly paths, after the spinner is rebound.
            isHourlyRepeatTypeSelected = true;
            bindHourlyRepeatTypeSpinner();

            CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinHourlyRepeatType, recurrenceData.recurrenceHourlyRepeatType);

        }


        // Exclude flags follow the same rule: only 1 counts as selected.
        boolean recurrenceIsExcludeOptionPublicHolidaySelected = recurrenceData.isExcludeOptionPublicHolidaySelected == 1 ? true : false;
        boolean recurrenceIsExcludeOptionSaturdaySelected = recurrenceData.isExcludeOptionSaturdaySelected == 1 ? true : false;
        boolean recurrenceIsExcludeOptionSundaySelected = recurrenceData.isExcludeOptionSundaySelected == 1 ? true : false;

        boolean recurrenceIsExcludeOptionMondaySelected = recurrenceData.isExcludeOptionMondaySelected == 1 ? true : false;
        boolean recurrenceIsExcludeOptionTuesdaySelected = recurrenceData.isExcludeOptionTuesdaySelected == 1 ? true : false;
        boolean recurrenceIsExcludeOptionWednesdaySelected = recurrenceData.isExcludeOptionWednesdaySelected == 1 ? true : false;
        boolean recurrenceIsExcludeOptionThursdaySelected = recurrenceData.isExcludeOptionThursdaySelected == 1 ? true : false;
        boolean recurrenceIsExcludeOptionFridaySelected = recurrenceData.isExcludeOptionFridaySelected == 1 ? true : false;

        // Only selected exclude options are written. An unselected one keeps its current checkbox,
        // spinner and day count rather than being cleared.
        if (recurrenceIsExcludeOptionPublicHolidaySelected) {
            chkRecurringExcldueOptionForPublicHoliday.setChecked(true);
            // The spinner is bound as selected before the saved option text is picked from it.
            bindRecurringExcldueOption(spinRecurringExcldueOptionForPublicHoliday, true);

            CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinRecurringExcldueOptionForPublicHoliday, recurrenceData.excludePublicHolidayOption);
            CommonFunctions.setEditTextValue(edtRecurringExcldueOptionDaysForPublicHoliday, recurrenceData.excludePublicHolidayDayCount);
        }
        if (recurrenceIsExcludeOptionSaturdaySelected) {
            chkRecurringExcldueOptionForSaturday.setChecked(true);
            bindRecurringExcldueOption(spinRecurringExcldueOptionForSaturday, true);

            CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinRecurringExcldueOptionForSaturday, recurrenceData.excludeSaturdayOption);
            CommonFunctions.setEditTextValue(edtRecurringExcldueOptionDaysForSaturday, recurrenceData.excludeSaturdayDayCount);

        }
        if (recurrenceIsExcludeOptionSundaySelected) {
            chkRecurringExcldueOptionForSunday.setChecked(true);
            bindRecurringExcldueOption(spinRecurringExcldueOptionForSunday, true);

            CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinRecurringExcldueOptionForSunday, recurrenceData.excludeSundayOption);
            CommonFunctions.setEditTextValue(edtRecurringExcldueOptionDaysForSunday, recurrenceData.excludeSundayDayCount);

        }

        if (recurrenceIsExcludeOptionMondaySelected) {
            chkRecurringExcldueOptionForMonday.setChecked(true);
            bindRecurringExcldueOption(spinRecurringExcldueOptionForMonday, true);

            CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinRecurringExcldueOptionForMonday, recurrenceData.excludeMondayOption);
            CommonFunctions.setEditTextValue(edtRecurringExcldueOptionDaysForMonday, recurrenceData.excludeMondayDayCount);

        }
        if (recurrenceIsExcludeOptionTuesdaySelected) {
            chkRecurringExcldueOptionForTuesday.setChecked(true);
            bindRecurringExcldueOption(spinRecurringExcldueOptionForTuesday, true);

            CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinRecurringExcldueOptionForTuesday, recurrenceData.excludeTuesdayOption);
            CommonFunctions.setEditTextValue(edtRecurringExcldueOptionDaysForTuesday, recurrenceData.excludeTuesdayDayCount);

        }
        if (recurrenceIsExcludeOptionWednesdaySelected) {
            chkRecurringExcldueOptionForWednesday.setChecked(true);
            bindRecurringExcldueOption(spinRecurringExcldueOptionForWednesday, true);

            CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinRecurringExcldueOptionForWednesday, recurrenceData.excludeWednesdayOption);
            CommonFunctions.setEditTextValue(edtRecurringExcldueOptionDaysForWednesday, recurrenceData.excludeWednesdayDayCount);

        }
        if (recurrenceIsExcludeOptionThursdaySelected) {
            chkRecurringExcldueOptionForThursday.setChecked(true);
            bindRecurringExcldueOption(spinRecurringExcldueOptionForThursday, true);

            CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinRecurringExcldueOptionForThursday, recurrenceData.excludeThursdayOption);

            CommonFunctions.setEditTextValue(edtRecurringExcldueOptionDaysForThursday, recurrenceData.excludeThursdayDayCount);
        }
        if (recurrenceIsExcludeOptionFridaySelected) {
            chkRecurringExcldueOptionForFriday.setChecked(true);
            bindRecurringExcldueOption(spinRecurringExcldueOptionForFriday, true);

            CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinRecurringExcldueOptionForFriday, recurrenceData.excludeFridayOption);
            CommonFunctions.setEditTextValue(edtRecurringExcldueOptionDaysForFriday, recurrenceData.excludeFridayDayCount);
        }


        // The saved start date is parsed with the server date format, not the display format.
        selectedRecurrenceStartDate = CommonUtils.getCalendarForDateString(recurrenceData.recurringStartDate, CommonFunctions.getServerDateFormat());
        setRecurrenceStartDate(selectedRecurrenceStartDate);

        // The range radios are reset before one of them is checked.
        String recurrenceRangeSelectionMode = recurrenceData.recurrenceRangeSelectionMode;

        rdbRecurrenceRangeNoEnd.setChecked(false);
        rdbRecurrenceRangeEndAfter.setChecked(false);
        rdbRecurrenceRangeNoEnd.setChecked(false);

        if (recurrenceRangeSelectionMode.equals("NoEnd")) {
            rdbRecurrenceRangeNoEnd.setChecked(true);
        } else if (recurrenceRangeSelectionMode.equals("EndAfter")) {
            rdbRecurrenceRangeEndAfter.setChecked(true);
            CommonFunctions.setEditTextValue(edtRecurrenceRangeEndAfterOccurance, recurrenceData.recurrenceRangeEndAfterRangeCount);

        } else if (recurrenceRangeSelectionMode.equals("EndBy")) {
            rdbRecurrenceRangeEndBy.setChecked(true);
            // The end date is parsed only in EndBy mode. In the other modes
            // selectedRecurrenceEndDate keeps its previous value.
            selectedRecurrenceEndDate = CommonUtils.getCalendarForDateString(recurrenceData.recurringEndDate, CommonFunctions.getServerDateFormat());
            setRecurrenceEndDate(selectedRecurrenceEndDate);
        }

        // This runs last, after the pattern radio is checked, so the visible mode panel matches
        // the restored pattern.
        toggleRecursiveModeView();
    }


    /**
     * Resets the recurrence section for a new entry. The schedule time row is hidden, both dates
     * start at the current time, and "repeats" is unchecked with its views collapsed.
     */
    void initRecursiveScreen() {
        lltRecurrenceScheduleTime.setVisibility(View.GONE);

        // Start and end are two separate Calendar instances, so changing one date leaves the other
        // as it is.
        selectedRecurrenceStartDate = Calendar.getInstance();
        selectedRecurrenceEndDate = Calendar.getInstance();

        setRecurrenceStartDate(selectedRecurrenceStartDate);
        setRecurrenceEndDate(selectedRecurrenceEndDate);

        chkRepeats.setChecked(false);
        toggleRecursiveView(false);
        toggleRecursiveModeView();

        // All pattern spinners are bound up front, each using the current value of its "Selected"
        // flag.
        bindEveryListSpinner1();
        bindMonthNameSpinner1();
        bindDayNameSpinner1();
        bindHourlyRepeatTypeSpinner();

        bindEveryListSpinner2();
        bindMonthNameSpinner2();
        bindDayNameSpinner2();

        // Each exclude-option spinner is bound with its own flag, so its initial state follows
        // whether that exclude option is already selected.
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
     * Runs only in reschedule mode when an escort is required. selectedTransportRequest is read
     * only in reschedule mode.
     */
    private void checkAndUpdateCaregiverListData() {
        if (activeScreenMode == TransportEntryMode.TransportMODERESCHEDULE && selectedTransportRequest.isEscortRequired) {
            isSpinnerEscotCareGiverSelected = true;
            // The spinner is bound before the saved caregiver is selected, so the id is matched
            // against the bound items.
            bindEscotCareGiverSpinner();
            CommonFunctions.selectSpinnerSimpleTextImageDefaultValue(spinEscortCareGiver, selectedTransportRequest.escortCareGiverId);
        }

    }

}
