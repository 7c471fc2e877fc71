package com.garvotia.hopes.cura.view.transport;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import com.garvotia.cura.common.view.MultiSpinner;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

/**
 * This part of the fragment holds the recurrence form widgets. Every field here is set only by
 * getRecurranceUIReference, so each one stays null until that method has run against the inflated
 * layout.
 */
public class TransportCreateFragment extends MobiFragment implements WebServiceInterface, MultiSpinner.MultiSpinnerListener {
    /**
     * These weekday boxes belong to hourly mode. The chkRepeat boxes below are a separate set for
     * weekly mode, so ticking a day in one mode does not tick it in the other.
     */
    CheckBox chkHourlyRepeatFriday;
    CheckBox chkHourlyRepeatMonday;
    CheckBox chkHourlyRepeatSaturday;
    CheckBox chkHourlyRepeatSunday;
    CheckBox chkHourlyRepeatThursday;
    CheckBox chkHourlyRepeatTuesday;
    CheckBox chkHourlyRepeatWednesday;
    CheckBox chkRepeatFriday;
    CheckBox chkRepeatMonday;
    CheckBox chkRepeatSaturday;
    CheckBox chkRepeatSunday;
    CheckBox chkRepeatThursday;
    CheckBox chkRepeatTuesday;
    CheckBox chkRepeatWednesday;
    EditText edtRecurrenceRangeEndAfterOccurance;
    EditText edtRecursiveDailyModeNoofDay;
    EditText edtRecursiveHourlyModeNoofDay;
    EditText edtRecursiveMontlyModeOption1NoofDate;
    EditText edtRecursiveMontlyModeOption1NoofMonth;
    EditText edtRecursiveMontlyModeOption2NoofMonth;
    EditText edtRecursiveWeeklyModeNoofWeeks;
    EditText edtYearlyModeEveryDateNumber;
    EditText edtYearlyModeEveryYear;
    private ImageView imgRecurrenceRangeEndDate;
    private ImageView imgRecurrenceRangeStartDate;
    ViewGroup lltReccurrence;
    ViewGroup lltRecurrenceModeDaily;
    ViewGroup lltRecurrenceModeHourly;
    ViewGroup lltRecurrenceModeWeekly;
    ViewGroup lltRecurrenceModeYearly;
    ViewGroup lltRecurrenceScheduleTime;
    ViewGroup lltRecurringExcludeFridayDaysHolder;
    ViewGroup lltRecurringExcludeMondayDaysHolder;
    ViewGroup lltRecurringExcludePublicHolidayDaysHolder;
    ViewGroup lltRecurringExcludeSaturdayDaysHolder;
    ViewGroup lltRecurringExcludeSundayDaysHolder;
    ViewGroup lltRecurringExcludeThursdayDaysHolder;
    ViewGroup lltRecurringExcludeTuesdayDaysHolder;
    ViewGroup lltRecurringExcludeWednesdayDaysHolder;
    ViewGroup lltrecurrenceModeMonthly;
    RadioButton rbnRecurrencePatternDaily;
    RadioButton rbnRecurrencePatternHourly;
    RadioButton rbnRecurrencePatternMontly;
    RadioButton rbnRecurrencePatternWeekly;
    RadioButton rbnRecurrencePatternYearly;
    RadioButton rdbRecurrenceDailyEveryDay;
    RadioButton rdbRecurrenceMontlyDate;
    RadioButton rdbRecurrenceMontlyParticularDayName;
    RadioButton rdbRecurrenceRangeEndAfter;
    RadioButton rdbRecurrenceRangeEndBy;
    RadioButton rdbRecurrenceRangeNoEnd;
    RadioButton rdbRecurrenceYearlyDate;
    RadioButton rdbRecurrenceYearlyParticularDayName;
    RadioButton rdbRecursiveDailyModeEveryWeekDay;
    Spinner spinHourlyRepeatType;
    Spinner spinRecursiveMontlyModeOption2DayName;
    Spinner spinRecursiveMontlyModeOption2Every;
    /**
     * Exclude options come as one set for public holidays and one set per weekday. Each set has a
     * checkbox, a days field and a spinner, and its holder layout is declared above. Each spinner
     * drives only the holder with the matching day in its name.
     */
    private CheckBox chkRecurringExcldueOptionForFriday;
    private CheckBox chkRecurringExcldueOptionForMonday;
    private CheckBox chkRecurringExcldueOptionForPublicHoliday;
    private CheckBox chkRecurringExcldueOptionForSaturday;
    private CheckBox chkRecurringExcldueOptionForSunday;
    private CheckBox chkRecurringExcldueOptionForThursday;
    private CheckBox chkRecurringExcldueOptionForTuesday;
    private CheckBox chkRecurringExcldueOptionForWednesday;
    private EditText edtRecurringExcldueOptionDaysForFriday;
    private EditText edtRecurringExcldueOptionDaysForMonday;
    private EditText edtRecurringExcldueOptionDaysForPublicHoliday;
    private EditText edtRecurringExcldueOptionDaysForSaturday;
    private EditText edtRecurringExcldueOptionDaysForSunday;
    private EditText edtRecurringExcldueOptionDaysForThursday;
    private EditText edtRecurringExcldueOptionDaysForTuesday;
    private EditText edtRecurringExcldueOptionDaysForWednesday;
    private Spinner spinRecurringExcldueOptionForFriday;
    private Spinner spinRecurringExcldueOptionForMonday;
    private Spinner spinRecurringExcldueOptionForPublicHoliday;
    private Spinner spinRecurringExcldueOptionForSaturday;
    private Spinner spinRecurringExcldueOptionForSunday;
    private Spinner spinRecurringExcldueOptionForThursday;
    private Spinner spinRecurringExcldueOptionForTuesday;
    private Spinner spinRecurringExcldueOptionForWednesday;
    /**
     * Binds every recurrence widget from the given container. It must run after the layout holding
     * these ids is inflated and before attachListenerForRecurrenceExcludeOptionSpinner, because
     * those listeners dereference the spinner and holder fields. An id missing from the container
     * gives null here and fails later on first use. An id on a widget of another type throws
     * ClassCastException at the cast.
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

        // Nothing in this method links these radio buttons to one another, so any exclusivity
        // between them comes from how they are grouped where they are declared.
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

        // For each day, the checkbox, days field, spinner and holder must all be looked up with
        // that same day's ids. The listeners pair each spinner with its holder by field, so a
        // crossed id would toggle another day's row.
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


        // These holders are the views that the exclude spinners show and hide. They must be bound
        // before any listener can fire, and a spinner can fire as soon as it is laid out.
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
        // setOnItemSelectedListener keeps only one listener. This call replaces any listener set
        // earlier on this spinner, and running the method again just reinstalls the same
        // behaviour.
        spinRecurringExcldueOptionForPublicHoliday.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Position 0 is whatever entry the spinner's adapter lists first, so reordering
                // that adapter changes which choice hides the days holder. A Spinner also reports
                // its starting selection once it is laid out, so this branch runs with no user
                // action and sets the initial visibility.
                if (position == 0)
                {
                    // INVISIBLE keeps the holder's space in the layout, so the row does not reflow
                    // when it toggles. GONE would collapse that space.
                    lltRecurringExcludePublicHolidayDaysHolder.setVisibility(View.INVISIBLE);
                }
                else
                {
                    lltRecurringExcludePublicHolidayDaysHolder.setVisibility(View.VISIBLE);
                }
            }

            // Left empty, so when nothing is selected the holder keeps whatever visibility it last
            // had.
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Same rule as the public-holiday spinner, applied to the Saturday holder and nothing
        // else.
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

        // Sunday spinner toggles only the Sunday holder. Position 0 hides it and any other entry
        // shows it.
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

        // Monday spinner toggles only the Monday holder, with the same position 0 rule.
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

        // Tuesday spinner toggles only the Tuesday holder, with the same position 0 rule.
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

        // Wednesday spinner toggles only the Wednesday holder, with the same position 0 rule.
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

        // Thursday spinner toggles only the Thursday holder, with the same position 0 rule.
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

        // Friday spinner toggles only the Friday holder. With it, all eight exclude spinners have
        // listeners, so a spinner added to the set needs its own block here as well.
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


}
