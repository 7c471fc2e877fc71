package com.garvotia.hopes.cura.view.transport;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.RecurrenceHelper;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.WebServiceAlternative;
import com.garvotia.cura.common.view.MultiSpinner;
import com.garvotia.cura.hopes.data.RecurrenceDataContainer;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class TransportCreateFragment extends MobiFragment implements WebServiceInterface, MultiSpinner.MultiSpinnerListener {

    ArrayList<SpinnerTextValueData> listMonth;
    ArrayList<SpinnerTextValueData> listDayName;

    RadioButton rbnRecurrencePatternMontly, rbnRecurrencePatternYearly, rbnRecurrencePatternHourly;
    RadioButton rbnRecurrencePatternDaily, rbnRecurrencePatternWeekly;
    RadioButton rdbRecursiveDailyModeEveryWeekDay;
    CheckBox chkRepeatMonday, chkRepeatTuesday, chkRepeatWednesday, chkRepeatThursday, chkRepeatFriday, chkRepeatSaturday, chkRepeatSunday;
    CheckBox chkHourlyRepeatMonday, chkHourlyRepeatTuesday, chkHourlyRepeatWednesday, chkHourlyRepeatThursday, chkHourlyRepeatFriday, chkHourlyRepeatSaturday, chkHourlyRepeatSunday;

    ArrayList<SpinnerTextValueData> listEvery;
    EditText edtRecursiveDailyModeNoofDay, edtRecursiveWeeklyModeNoofWeeks;
    Spinner spinRecursiveMontlyModeOption2Every, spinRecursiveMontlyModeOption2DayName;
    EditText edtYearlyModeEveryYear;
    Spinner spinRecursiveYearlyModeOption2MonthName, spinRecursiveYearlyModeOption3Every, spinRecursiveYearlyModeOption3DayName, spinRecursiveYearlyModeOption3MonthName;
    EditText edtYearlyModeEveryDateNumber;
    RadioButton rdbRecurrenceMontlyDate, rdbRecurrenceMontlyParticularDayName;
    RadioButton rdbRecurrenceYearlyDate, rdbRecurrenceYearlyParticularDayName;
    EditText edtRecurrenceRangeEndAfterOccurance;
    EditText edtRecursiveMontlyModeOption1NoofDate, edtRecursiveMontlyModeOption1NoofMonth, edtRecursiveMontlyModeOption2NoofMonth;
    EditText edtRecursiveHourlyModeNoofDay;
    RadioButton rdbRecurrenceRangeNoEnd, rdbRecurrenceRangeEndAfter, rdbRecurrenceRangeEndBy;
    ArrayList<SpinnerTextValueData> listExcludeOptioins;
    private Spinner spinRecurringExcldueOptionForPublicHoliday;
    private EditText edtRecurringExcldueOptionDaysForPublicHoliday;
    private EditText edtRecurringExcldueOptionDaysForSaturday;
    private Spinner spinRecurringExcldueOptionForSaturday;
    private Spinner spinRecurringExcldueOptionForSunday;
    private EditText edtRecurringExcldueOptionDaysForSunday;
    private EditText edtRecurringExcldueOptionDaysForMonday;
    private Spinner spinRecurringExcldueOptionForMonday;
    private EditText edtRecurringExcldueOptionDaysForTuesday;
    private Spinner spinRecurringExcldueOptionForTuesday;
    private EditText edtRecurringExcldueOptionDaysForWednesday;
    private Spinner spinRecurringExcldueOptionForWednesday;
    private EditText edtRecurringExcldueOptionDaysForThursday;
    private Spinner spinRecurringExcldueOptionForThursday;
    private Spinner spinRecurringExcldueOptionForFriday;
    private EditText edtRecurringExcldueOptionDaysForFriday;

    /**
     * These flags decide which exclude options are sent and applied. All of them start false, so
     * nothing is excluded until one is set.
     */
    boolean isRecurringExcldueOptionForPublicHolidaySelected = false;
    boolean isRecurringExcldueOptionForSaturdaySelected = false;
    boolean isRecurringExcldueOptionForSundaySelected = false;
    boolean isRecurringExcldueOptionForMondaySelected = false;
    boolean isRecurringExcldueOptionForTuesdaySelected = false;
    boolean isRecurringExcldueOptionForWednesdaySelected = false;
    boolean isRecurringExcldueOptionForThursdaySelected = false;
    boolean isRecurringExcldueOptionForFridaySelected = false;

    Spinner spinHourlyRepeatType;
    ArrayList<SpinnerTextValueData> listHourlyRepeatType;

    /**
     * The start date is formatted on every call to getRecurrenceInfoObject. The end date is used
     * only when the "end by" range is chosen.
     */
    Calendar selectedRecurrenceStartDate, selectedRecurrenceEndDate;

    /**
     * Builds the recurrence data sent for a transport entry from the current state of the form
     * widgets. Exactly one pattern branch runs, chosen by the first checked pattern radio. If none
     * is checked, no pattern fields are set, but the exclude, range and start-date fields are
     * still filled.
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
                // A day interval of 0 is replaced by 1 so the pattern always advances. For
                // example, 0 is sent as "1" and 3 as "3".
                if(edtValue==0){
                    edtValue=1;
                }
                recurrenceInfoObject.recurrenceDailyRangeCount = String.valueOf(edtValue);
            }
        }
        else if(rbnRecurrencePatternWeekly.isChecked()){
            recurrenceInfoObject.recurrencePattern = "weekly";
            // Selected days are sent as the integers 1 or 0, not as booleans. The hourly branch
            // writes these same fields.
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
            // If neither monthly mode radio is checked, only the pattern name is set for the
            // monthly case.
            if(rdbRecurrenceMontlyDate.isChecked()){
                recurrenceInfoObject.recurrenceMontlySelectedMode = "daynumber";

                int edtValue1 = CommonFunctions.getEditTextIntValue(edtRecursiveMontlyModeOption1NoofDate);
                int edtValue2 = CommonFunctions.getEditTextIntValue(edtRecursiveMontlyModeOption1NoofMonth);

                // Only the month interval gets the 0-to-1 default. The day-of-month number is sent
                // exactly as read.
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
                // Spinner positions are turned into stored values through listEvery and
                // listDayName. Each list must stay in step with its spinner's adapter.
                selectedRecurrenceType = SpinnerTextValueData.getSelectedValue(spinRecursiveMontlyModeOption2Every, listEvery);
                selectedDayValue = SpinnerTextValueData.getSelectedValue(spinRecursiveMontlyModeOption2DayName, listDayName);

                recurrenceInfoObject.recurrenceDayRepeatType = selectedRecurrenceType;
                recurrenceInfoObject.recurrenceDayRepeatName = selectedDayValue;
                recurrenceInfoObject.recurrenceMontlyRangeCount = String.valueOf(edtValue1);
            }
        }
        else if(rbnRecurrencePatternYearly.isChecked()){
            recurrenceInfoObject.recurrencePattern = "yearly";


            // The year interval is defaulted before the mode check, so it is set in both yearly
            // modes. The day number in "daynumber" mode is not defaulted.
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
            // The hourly count and the hourly day checkboxes are exclusive. A count above 0 is
            // sent and the day flags are left unset. Only a count of 0 or less sends the seven day
            // flags instead.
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

            // The hourly repeat type is sent in both hourly modes, whether the count or the day
            // flags were used.
            String selectedHourlyType = "";
            selectedHourlyType=SpinnerTextValueData.getSelectedValue(spinHourlyRepeatType, listHourlyRepeatType);
            recurrenceInfoObject.recurrenceHourlyRepeatType = selectedHourlyType;
        }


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

        // The spinner and day-count values are read for every option, but they are copied only
        // when the matching flag is set. Unselected options keep whatever RecurrenceData starts
        // with.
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
        // The start date is always sent, whatever range mode is chosen, in the server date format.
        recurrenceInfoObject.recurringStartDate = RecurrenceStartDate;

        // If no range radio is checked, the range mode stays unset, and neither the end count nor
        // the end date is filled.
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

            // The end date is formatted only in "EndBy" mode. In the other modes recurringEndDate
            // is left untouched.
            String RecurrenceEndDate = CommonUtils.getFormattedDate(selectedRecurrenceEndDate, CommonFunctions.getServerDateFormat());
            recurrenceInfoObject.recurringEndDate = RecurrenceEndDate;
        }

        // Schedule times are always sent as empty strings from this form.
        recurrenceInfoObject.recurrenceScheduleStartTime = "";
        recurrenceInfoObject.recurrenceScheduleEndTime = "";

        return recurrenceInfoObject;
    }

    /**
     * Builds only the range part of a recurrence rule, based on the range radio buttons.
     */
    private String getRecurrenceEndRRule(){

        //RRULE:FREQ=DAILY;UNTIL=19970902T030000Z;COUNT=10;BYDAY=MO,WE,FR
        StringBuilder sb = new StringBuilder();
        // Exactly one "key=value;" segment is returned, always ending in a semicolon.
        String temp;
        if(rdbRecurrenceRangeNoEnd.isChecked()){
            // "No end" is capped at 30 occurrences here, so a preview never expands an open-ended
            // rule without limit.
            sb.append("count="+"30"+";");
        }
        else if(rdbRecurrenceRangeEndAfter.isChecked()){
            // The occurrence count is written as entered with no 0-to-1 default. An entry of 12
            // gives "count=12;".
            sb.append("count="+String.valueOf(CommonFunctions.getEditTextIntValue(edtRecurrenceRangeEndAfterOccurance))+";");
        }
        else if(rdbRecurrenceRangeEndBy.isChecked()){
            // Only the date part is written, as 8 digits with no time or zone suffix. This differs
            // from the sample above. The keys also differ in case: lowercase "count" but uppercase
            // "UNTIL". In this mode selectedRecurrenceEndDate must be set, or getTime() throws.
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
     * filteredDates starts as the caller's own list, not a copy. If no exclude flag is set, the
     * same list object is returned unchanged.
     */
    private ArrayList<String> applyExcludeRule(ArrayList<String> dates)
    {
        ArrayList<String> filteredDates=dates;



        // These reads repeat the ones in getRecurrenceInfoObject. When an exclude widget is added
        // or renamed, both methods need the same change, or the preview and the saved data will
        // disagree.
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


        // Each rule filters the output of the previous one, so they run in a fixed order: public
        // holiday, then Saturday, Sunday, Monday to Friday. The holiday list is fetched again from
        // WebServiceAlternative on every call to this method.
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



}
