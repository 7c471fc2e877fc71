package com.garvotia.hopes.cura.view.transport;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.DataModal;
import com.garvotia.cura.common.RecurrenceHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.MultiSpinner;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.logger.Logger;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TransportCreateFragment extends MobiFragment implements WebServiceInterface,MultiSpinner.MultiSpinnerListener{

	private TextView txtRecurrenceRangeStartDate, txtRecurrenceRangeEndDate;
	Calendar selectedRecurrenceStartDate,selectedRecurrenceEndDate;

	ViewGroup lltRecurrenceModeDaily,lltRecurrenceModeWeekly,lltrecurrenceModeMonthly,lltRecurrenceModeYearly,lltRecurrenceModeHourly;
	
	RadioButton rbnRecurrencePatternDaily,rdbRecursiveDailyModeEveryWeekDay,rbnRecurrencePatternWeekly,rbnRecurrencePatternMontly,rbnRecurrencePatternYearly,rbnRecurrencePatternHourly,
		rdbRecurrenceMontlyDate,rdbRecurrenceMontlyParticularDayName,rdbRecurrenceYearlyDate,rdbRecurrenceYearlyParticularDayName,rdbRecurrenceDailyEveryDay,
		rdbRecurrenceRangeNoEnd,rdbRecurrenceRangeEndAfter,rdbRecurrenceRangeEndBy;
	Spinner  spinRecursiveMontlyModeOption2Every, spinRecursiveYearlyModeOption3Every,spinRecursiveMontlyModeOption2DayName, spinRecursiveYearlyModeOption3DayName,
		spinRecursiveYearlyModeOption2MonthName,spinRecursiveYearlyModeOption3MonthName,spinHourlyRepeatType;
	EditText edtYearlyModeEveryDateNumber,edtRecursiveMontlyModeOption1NoofDate,edtRecursiveHourlyModeNoofDay;
	EditText edtRecursiveMontlyModeOption2NoofMonth, edtRecursiveMontlyModeOption1NoofMonth, edtRecursiveWeeklyModeNoofWeeks, edtRecursiveDailyModeNoofDay,edtRecurrenceRangeEndAfterOccurance;
	EditText edtYearlyModeEveryYear;
	boolean isRecursiveMonthlyModeOption2EverySelected=false, isRecursiveYearlyModeOption3EverySelected=false, 
			isRecursiveMonthlyModeOption2DayNameSelected=false, isRecursiveYearlyModeOption3DayNameSelected=false,
			isRecursiveYearlyModeOption2MonthNameSelected=false, isRecursiveYearlyModeOption3MonthNameSelected=false,
			isHourlyRepeatTypeSelected=false
	;
	ArrayList<SpinnerTextValueData> listEvery, listDayName, listMonth,listHourlyRepeatType;

	 private Spinner spinRecurringExcldueOptionForThursday, spinRecurringExcldueOptionForSaturday, spinRecurringExcldueOptionForPublicHoliday, 
			spinRecurringExcldueOptionForWednesday, spinRecurringExcldueOptionForTuesday, spinRecurringExcldueOptionForMonday, spinRecurringExcldueOptionForSunday,
			spinRecurringExcldueOptionForFriday;
    ViewGroup lltRecurringExcludeThursdayDaysHolder, lltRecurringExcludeSaturdayDaysHolder, lltRecurringExcludePublicHolidayDaysHolder, lltRecurringExcludeWednesdayDaysHolder,
				lltRecurringExcludeTuesdayDaysHolder, lltRecurringExcludeMondayDaysHolder, lltRecurringExcludeSundayDaysHolder, lltRecurringExcludeFridayDaysHolder;
     CheckBox  chkRepeatSaturday, chkRepeatTuesday, chkRepeatWednesday, chkRepeatFriday, chkRepeatMonday, chkRepeatSunday, chkRepeatThursday,
    chkHourlyRepeatSunday,chkHourlyRepeatSaturday,chkHourlyRepeatFriday,chkHourlyRepeatWednesday,chkHourlyRepeatTuesday,chkHourlyRepeatMonday,chkHourlyRepeatThursday;
	 ArrayList<SpinnerTextValueData> listExcludeOptioins;
	
	/**
	 * Hides every pattern panel first, so at most one is visible. If no pattern is checked, all
	 * stay hidden. The end date is then reset to that pattern's default.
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
	 * Replaces any end date already chosen with a default based on the pattern: daily and hourly
	 * add 10 days, weekly 2 months, monthly 10 months, yearly 10 years. On 1 January a weekly
	 * pattern gives 1 March. If no pattern is checked, the end date is today.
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
	 * Each selector sets every option in its group explicitly, so only one option stays checked.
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
	 * Wraps each string as an item whose text and value are the same. The result is never null,
	 * but a null list throws in the for-each.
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
	 * This list comes straight from DataModal without wrapping, so the null check here can
	 * actually skip binding.
	 */
	private void bindHourlyRepeatTypeSpinner(){
		listHourlyRepeatType = DataModal.getRecurrenceHourlyRepeat();
		
        if(listHourlyRepeatType != null){
            SpinnerSimpleTextAdapter optionsAdapter = new SpinnerSimpleTextAdapter(getActivity(), listHourlyRepeatType,isHourlyRepeatTypeSelected);
            spinHourlyRepeatType.setAdapter(optionsAdapter);
        }
	}

    /**
     * Spinners are matched by reference. INVISIBLE hides the day holder but keeps its space in the
     * layout. A spinner that matches none of the eight still gets the adapter, with no holder
     * changed.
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

        // The option list is rebuilt for every spinner bound this way, and the field keeps only
        // the last one.
        listExcludeOptioins = getTextValueObject(DataModal.getListRecurringExcldueOption());
        if (listExcludeOptioins != null) {
            SpinnerSimpleTextAdapter optionsAdapter = new SpinnerSimpleTextAdapter(getActivity(), listExcludeOptioins, isSelected);
            spinner.setAdapter(optionsAdapter);
        }

    }
	
	/**
	 * Keeps the caller's Calendar object itself, so later changes the caller makes to it show up
	 * here.
	 */
	public void setRecurrenceStartDate(Calendar recurrenceStartDate){
		this.selectedRecurrenceStartDate = recurrenceStartDate;
		// The label is formatted with the user's date format each time it is set.
		txtRecurrenceRangeStartDate.setText(CommonUtils.getFormattedDate(recurrenceStartDate,CommonFunctions.getUserDateFormat()));
		
		Logger.showFilteredLog("TransportCreateFragment", "setStartDate called");
	}

	/**
	 * Called by calculateRecursiveEndDate as well as from outside, so a pattern change overwrites
	 * an end date set here.
	 */
	public void setRecurrenceEndDate(Calendar recurrenceEndDate){
		this.selectedRecurrenceEndDate = recurrenceEndDate;
		txtRecurrenceRangeEndDate.setText(CommonUtils.getFormattedDate(recurrenceEndDate,CommonFunctions.getUserDateFormat()));

		Logger.showFilteredLog("TransportCreateFragment", "setEndDate called");
	}
	
	private String recurringRule(){
		
		RecurrenceHelper helper = new RecurrenceHelper();
		StringBuilder sb = new StringBuilder();
		String rule = getRecurrenceEndRRule();
		String exDate = getExDate();
		// Builds the recurrence string as exception dates followed by the rule, in the fixed order
		// FREQ, BYDAY, INTERVAL, BYMONTHDAY, the pattern-specific tail, then the end clause. Daily
		// every 3 days gives exDate + "RRULE:FREQ=DAILY;INTERVAL=3;" + the end clause.
		CommonFunctions.getEditTextIntValue(edtRecurrenceRangeEndAfterOccurance);
		
		String endPart = "";
		
		// FREQ=DAILY is the default, so the hourly branch with a positive day count keeps a daily
		// frequency with that interval.
		String rulePart = "RRULE:FREQ=DAILY;", intervalPart = "", monthPart = "", dayPart = "";
		if(rbnRecurrencePatternDaily.isChecked()){
			// The weekday option sends BYDAY with no INTERVAL, so the rule repeats every Monday to
			// Friday.
			if(rdbRecursiveDailyModeEveryWeekDay.isChecked()){
				dayPart = "BYDAY=MO,TU,WE,TH,FR;";
			} else {

				int noOfday = CommonFunctions.getEditTextIntValue(edtRecursiveDailyModeNoofDay);
				// A blank or zero day count falls back to an interval of 1, because INTERVAL=0 is
				// not a valid repeat.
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
			if(rdbRecurrenceMontlyDate.isChecked()){
				// The day of month is used as read, with no fallback, unlike the month interval
				// below.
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
				
				// listEvery and listDayName hold whichever list was bound last; both binders fill
				// them from the same DataModal call, so the lookup reads the same items.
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
				// listMonth is shared with the third yearly spinner in the same way.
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
			// Only a positive count becomes an interval; zero or a negative value switches to the
			// weekly rule below.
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
			// With no pattern checked, every part stays empty and only the exception dates and the
			// end clause are returned.
			rulePart = "";
		}
		// Keep this order, since the pattern-specific tail and the end clause come after the base
		// rule parts.
		sb.append(rulePart);
		sb.append(dayPart);
		sb.append(intervalPart);
		sb.append(monthPart);
		sb.append(endPart);
		sb.append(rule);
		String appendString = sb.toString();

		Log.d("rrule", exDate + appendString);
		return exDate + appendString;
		
	}
	
}
