/*
 * Hosts a fragment that shows a recurrence editor (daily, weekly, monthly, yearly or hourly
 * patterns, a start date, an end rule and per-day exclusion rules) and converts between its
 * widgets and a RecurrenceDataContainer.RecurrenceData record. onCreateView inflates the layout,
 * looks up every widget, applies the optional visibility settings, seeds today's dates and the
 * spinners, then wires the listeners. After that, onActivityCreated or rebindData push the static
 * _clientRecurringData into the widgets through rebindRecurrenceInfo. Reading goes the other way:
 * getRecurrenceInfoObject builds a record from whatever is checked, and getDataInServerFormat
 * passes it through RecurrenceHelper. Touch listeners on spinners and fields check the radio
 * option they belong to and rebind spinner adapters on first touch, tracked by boolean flags that
 * rebindRecurrenceInfo also sets, while picked dates come back from the picker dialog through
 * onDateTimePicker1SetAction.
 */
package com.garvotia.cura.common.view;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.DataModal;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.RecurrenceHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.hopes.data.RecurrenceDataContainer;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.logger.Logger;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Implements the picker listener so that results of the dialog opened from the date icons arrive
 * in onDateTimePicker1SetAction, tagged with one of the two action strings below.
 */
public class RecurringContainer extends MobiFragment implements DateTimePicker1DialogFragment.DateTimePicker1DialogListener {
	/**
	 * Used both as the date picker's tag and as this class's log tag.
	 */
	public static final String TAG = "RecurringContainer";
	/**
	 * Action strings passed to the date picker and matched when it reports back; they tell
	 * start-date results from end-date results, so both sides must use these same constants.
	 */
	public static final String ACTION_CHOOSE_RECURRENCEENDDATE = "ACTION_CHOOSE_RECURRENCEENDDATE";
	public static final String ACTION_CHOOSE_RECURRENCESTARTDATE = "ACTION_CHOOSE_RECURRENCESTARTDATE";
	/**
	 * Sub-option radios for the end rule and for the daily, monthly and yearly modes. The three
	 * end-rule buttons are also handled through rgpRecurrenceRangeEnd. For the monthly and yearly
	 * pairs, the code here unchecks the partner whenever it checks one.
	 */
	RadioButton rdbRecurrenceRangeNoEnd, rdbRecurrenceRangeEndAfter, rdbRecurrenceRangeEndBy,
			rdbRecursiveDailyModeEveryWeekDay, rdbRecurrenceDailyEveryDay, rdbRecurrenceMontlyDate,
			rdbRecurrenceMontlyParticularDayName, rdbRecurrenceYearlyDate, rdbRecurrenceYearlyParticularDayName;
	RadioGroup rgpRecurrenceRangeEnd;
	/**
	 * Pattern selectors. Whichever one is checked decides which panel toggleRecursiveModeView
	 * shows, which default end date calculateRecursiveEndDate picks and which branch
	 * getRecurrenceInfoObject reads.
	 */
	RadioButton rbnRecurrencePatternDaily, rbnRecurrencePatternWeekly, rbnRecurrencePatternMontly,
			rbnRecurrencePatternYearly, rbnRecurrencePatternHourly;

	/**
	 * Numeric inputs read through CommonFunctions.getEditTextIntValue. Most repeat counts read as
	 * 0 are stored as 1. The monthly day number, yearly day number, end-after count and hourly
	 * count are taken as read.
	 */
	EditText edtRecursiveDailyModeNoofDay, edtRecursiveWeeklyModeNoofWeeks, edtRecursiveMontlyModeOption1NoofDate,
			edtRecursiveMontlyModeOption1NoofMonth, edtRecursiveMontlyModeOption2NoofMonth, edtYearlyModeEveryYear,
			edtYearlyModeEveryDateNumber, edtRecursiveHourlyModeNoofDay, edtRecurrenceRangeEndAfterOccurance;
	/**
	 * Two weekday sets: chkRepeat* belong to the weekly pattern and chkHourlyRepeat* to the hourly
	 * one. Both write and read the same recurrenceIs*Selected fields of the record, with 1 for
	 * checked and 0 for unchecked.
	 */
	CheckBox chkRepeatMonday, chkRepeatTuesday, chkRepeatWednesday, chkRepeatThursday, chkRepeatFriday,
			chkRepeatSaturday, chkRepeatSunday, chkHourlyRepeatMonday, chkHourlyRepeatTuesday,
			chkHourlyRepeatWednesday, chkHourlyRepeatThursday, chkHourlyRepeatFriday, chkHourlyRepeatSaturday,
			chkHourlyRepeatSunday;

	//Exclude Option
	private CheckBox chkRecurringExcldueOptionForPublicHoliday, chkRecurringExcldueOptionForSaturday,
			chkRecurringExcldueOptionForSunday, chkRecurringExcldueOptionForMonday, chkRecurringExcldueOptionForTuesday,
			chkRecurringExcldueOptionForWednesday, chkRecurringExcldueOptionForThursday, chkRecurringExcldueOptionForFriday;
	/**
	 * Per-pattern panels; toggleRecursiveModeView hides all five and shows at most the one for the
	 * checked pattern.
	 */
	ViewGroup lltrecurrenceModeMonthly;

	ViewGroup lltRecurrenceModeYearly;

	ViewGroup lltRecurrenceModeWeekly;

	ViewGroup lltRecurrenceModeDaily;

	ViewGroup lltReccurrence;
	ViewGroup lltRecurrenceModeHourly;

	/**
	 * Hidden by initRecursiveScreen and never shown again here. The start and end times are still
	 * taken from the date calendars in getRecurrenceInfoObject.
	 */
	ViewGroup lltRecurrenceScheduleTime;

	/**
	 * Show the two calendars in the user's date format. Only setRecurrenceStartDate and
	 * setRecurrenceEndDate write them, which keeps the text in step with the calendar fields.
	 */
	private TextView txtRecurrenceRangeEndDate;
	private TextView txtRecurrenceRangeStartDate;

	/**
	 * Clicking these opens the date picker for the start or end date; they are the only way on
	 * this screen to change the two dates.
	 */
	private ImageView imgRecurrenceRangeEndDate;
	private ImageView imgRecurrenceRangeStartDate;

	/**
	 * Day counts for each exclusion rule. Each is read only when the matching exclusion checkbox
	 * is checked, and unchecking that box clears its text.
	 */
	private EditText edtRecurringExcldueOptionDaysForPublicHoliday, edtRecurringExcldueOptionDaysForSaturday,
			edtRecurringExcldueOptionDaysForSunday, edtRecurringExcldueOptionDaysForMonday,
			edtRecurringExcldueOptionDaysForTuesday, edtRecurringExcldueOptionDaysForWednesday,
			edtRecurringExcldueOptionDaysForThursday, edtRecurringExcldueOptionDaysForFriday;

	/**
	 * Spinners for the monthly and yearly particular-day options and for the hourly repeat type.
	 * Each is bound at setup and rebound on first touch. Its value is read back through
	 * SpinnerTextValueData.getSelectedValue with the list field that bound it.
	 */
	Spinner spinRecursiveMontlyModeOption2DayName, spinRecursiveYearlyModeOption2MonthName,
			spinRecursiveMontlyModeOption2Every, spinRecursiveYearlyModeOption3Every, spinRecursiveYearlyModeOption3MonthName
	;
	Spinner spinRecursiveYearlyModeOption3DayName, spinHourlyRepeatType;
	/**
	 * One exclusion-rule spinner per day, all bound from the same list through
	 * bindRecurringExcldueOption. Choosing position 0 hides the matching days holder, and any
	 * other position shows it.
	 */
	private Spinner spinRecurringExcldueOptionForPublicHoliday, spinRecurringExcldueOptionForSaturday,
			spinRecurringExcldueOptionForSunday,
			spinRecurringExcldueOptionForMonday, spinRecurringExcldueOptionForTuesday,
			spinRecurringExcldueOptionForWednesday, spinRecurringExcldueOptionForThursday,
			spinRecurringExcldueOptionForFriday;

	/**
	 * lltRecurrenceExcludeOptions wraps the whole exclusion section and is shown only when the
	 * visibility settings ask for it. Each *DaysHolder wraps one day's count field and switches
	 * between VISIBLE and INVISIBLE, so a hidden holder keeps its layout space.
	 */
	ViewGroup lltRecurrenceExcludeOptions,
			lltRecurringExcludePublicHolidayDaysHolder, lltRecurringExcludeSaturdayDaysHolder,
			lltRecurringExcludeSundayDaysHolder,
			lltRecurringExcludeMondayDaysHolder, lltRecurringExcludeTuesdayDaysHolder,
			lltRecurringExcludeWednesdayDaysHolder, lltRecurringExcludeThursdayDaysHolder,
			lltRecurringExcludeFridayDaysHolder;

	ViewGroup lltStartDate;

	/**
	 * Item lists that back the spinners. listEvery, listDayName and listMonth are each shared by
	 * two spinners, and listExcludeOptioins by eight. Every bind call replaces the field with a
	 * freshly fetched list, so a value lookup always uses the list from the most recent bind.
	 */
	ArrayList<SpinnerTextValueData> listTime, listDayName, listMonth, listEvery, listHourlyRepeatType, listExcludeOptioins;

	/**
	 * Static, so every instance shares one record. Whatever value was last given to rebindData is
	 * what rebindScreen applies to whichever instance is attached.
	 */
	public static RecurrenceDataContainer.RecurrenceData _clientRecurringData;

	/**
	 * Null when the fragment is built with the no-argument constructor; applyVisibilitySettings
	 * then leaves the layout's own visibilities unchanged.
	 */
	private RecurringContainerVisibility _visibilitySettings = null;

	/**
	 * Flags for which pattern buttons and panels are shown, and whether the exclusion section is
	 * shown. Every flag defaults to false, so a fresh instance passed in hides all of them unless
	 * some are set.
	 */
	public static class RecurringContainerVisibility  {
		public boolean isDailyVisible=false;
		public boolean isWeeklyVisible=false;
		public boolean isMonthlyVisible=false;
		public boolean isYearlyVisible=false;
		public boolean isHourlyVisible=false;
		public boolean isExcludeOptionVisible=false;
	}
	/**
	 * Stores the settings by reference. They are read only in onCreateView, so changing them after
	 * the view exists has no effect.
	 */
	public RecurringContainer(RecurringContainerVisibility _vs) {
		this._visibilitySettings=_vs;
	}
	public RecurringContainer() {
	}

	/**
	 * Replaces the shared record and tries to apply it at once. If the fragment is not yet added,
	 * rebindScreen returns early and onActivityCreated applies the record later.
	 */
	public void rebindData(RecurrenceDataContainer.RecurrenceData data) {
		_clientRecurringData = data;
		rebindScreen();
	}

	/**
	 * Runs after onCreateView, so the widgets exist when rebindScreen pushes any stored record
	 * into them.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		rebindScreen();
	}

	/**
	 * Order matters. Widgets must be looked up before anything touches them, and visibility is
	 * applied before initRecursiveScreen. Listeners are attached last, so the setup steps run
	 * without them.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.layout_recurrence, container, false);
		getRecurranceUIReference(rootView);
		applyVisibilitySettings();
		initRecursiveScreen();
		attachRecurrenceListeners();

		return rootView;
	}

	/**
	 * Hides every pattern button, panel and the exclusion section, then shows only those whose
	 * flag is set. The panel choices last only until toggleRecursiveModeView runs in
	 * initRecursiveScreen, which hides every panel except the checked pattern's. The pattern
	 * buttons keep the visibilities set here. An exception ends the method quietly.
	 */
	void applyVisibilitySettings() {
		try {
			if(this._visibilitySettings==null) return;

			rbnRecurrencePatternDaily.setVisibility(View.GONE);
			rbnRecurrencePatternWeekly.setVisibility(View.GONE);
			rbnRecurrencePatternMontly.setVisibility(View.GONE);
			rbnRecurrencePatternYearly.setVisibility(View.GONE);
			rbnRecurrencePatternHourly.setVisibility(View.GONE);

			lltRecurrenceModeDaily.setVisibility(View.GONE);
			lltRecurrenceModeWeekly.setVisibility(View.GONE);
			lltrecurrenceModeMonthly.setVisibility(View.GONE);
			lltRecurrenceModeYearly.setVisibility(View.GONE);
			lltRecurrenceModeHourly.setVisibility(View.GONE);

			lltRecurrenceExcludeOptions.setVisibility(View.GONE);

			// Example: with isWeeklyVisible and isMonthlyVisible true, only the weekly and monthly
			// buttons and panels are shown, and the daily, yearly and hourly ones stay GONE.
			if(_visibilitySettings.isDailyVisible) {
				rbnRecurrencePatternDaily.setVisibility(View.VISIBLE);
				lltRecurrenceModeDaily.setVisibility(View.VISIBLE);
			}
			if(_visibilitySettings.isWeeklyVisible) {
				rbnRecurrencePatternWeekly.setVisibility(View.VISIBLE);
				lltRecurrenceModeWeekly.setVisibility(View.VISIBLE);
			}
			if(_visibilitySettings.isMonthlyVisible) {
				rbnRecurrencePatternMontly.setVisibility(View.VISIBLE);
				lltrecurrenceModeMonthly.setVisibility(View.VISIBLE);
			}
			if(_visibilitySettings.isYearlyVisible) {
				rbnRecurrencePatternYearly.setVisibility(View.VISIBLE);
				lltRecurrenceModeYearly.setVisibility(View.VISIBLE);
			}
			if(_visibilitySettings.isHourlyVisible) {
				rbnRecurrencePatternHourly.setVisibility(View.VISIBLE);
				lltRecurrenceModeHourly.setVisibility(View.VISIBLE);
			}

			if(_visibilitySettings.isExcludeOptionVisible)  lltRecurrenceExcludeOptions.setVisibility(View.VISIBLE);

		} catch (Exception ex) {
		}
	}

	/**
	 * Nothing happens while the fragment is not added or no record is set. Any exception from
	 * rebindRecurrenceInfo, such as one from a record whose recurrencePattern is null, is passed
	 * to ExceptionHelper and logged instead of being thrown.
	 */
	void rebindScreen() {
		try {
			if (isAdded() == false)
				return;

			if (_clientRecurringData == null)
				return;

			rebindRecurrenceInfo(_clientRecurringData);
		} catch (Exception ex) {
			ExceptionHelper.HandleException(ex);
			Log.e(TAG, ex.getMessage(), ex);
		}
	}

	/**
	 * Returns null when no record can be built or when the conversion throws, so callers must
	 * check for null.
	 */
	public RecurrenceDataContainer.RecurrenceDataServerFormat getDataInServerFormat() {
		RecurrenceDataContainer.RecurrenceDataServerFormat retval = null;
		try {
			RecurrenceDataContainer.RecurrenceData data = getDataInClientFormat();
			if (data != null) {
				retval = (new RecurrenceHelper().convertClientToServerFormat(data));
			}
		} catch (Exception ex) {

		}
		return retval;
	}

	/**
	 * Returns null if getRecurrenceInfoObject throws, for example when called before onCreateView
	 * has looked up the widgets.
	 */
	public RecurrenceDataContainer.RecurrenceData getDataInClientFormat() {
		RecurrenceDataContainer.RecurrenceData retval = null;
		try {
			retval = getRecurrenceInfoObject();
		} catch (Exception ex) {

		}
		return retval;
	}
	/**
	 * Looks up every widget by id in the inflated layout. Later methods assume these fields are
	 * set, so a changed id shows up as a null, and a changed view type as a ClassCastException
	 * here.
	 */
	void getRecurranceUIReference(View rootView )
	{
		chkHourlyRepeatMonday = (CheckBox) rootView.findViewById(R.id.chkHourlyRepeatMonday);
		chkHourlyRepeatTuesday = (CheckBox) rootView.findViewById(R.id.chkHourlyRepeatTuesday);
		chkHourlyRepeatWednesday = (CheckBox) rootView.findViewById(R.id.chkHourlyRepeatWednesday);
		chkHourlyRepeatThursday = (CheckBox) rootView.findViewById(R.id.chkHourlyRepeatThursday);
		chkHourlyRepeatFriday = (CheckBox) rootView.findViewById(R.id.chkHourlyRepeatFriday);
		chkHourlyRepeatSaturday = (CheckBox) rootView.findViewById(R.id.chkHourlyRepeatSaturday);
		chkHourlyRepeatSunday = (CheckBox) rootView.findViewById(R.id.chkHourlyRepeatSunday);
		edtRecursiveHourlyModeNoofDay = (EditText) rootView.findViewById(R.id.edtRecursiveHourlyModeNoofDay);

		chkRepeatMonday = (CheckBox) rootView.findViewById(R.id.chkRepeatMonday);
		chkRepeatTuesday = (CheckBox) rootView.findViewById(R.id.chkRepeatTuesday);
		chkRepeatWednesday = (CheckBox) rootView.findViewById(R.id.chkRepeatWednesday);
		chkRepeatThursday = (CheckBox) rootView.findViewById(R.id.chkRepeatThursday);
		chkRepeatFriday = (CheckBox) rootView.findViewById(R.id.chkRepeatFriday);
		chkRepeatSaturday = (CheckBox) rootView.findViewById(R.id.chkRepeatSaturday);
		chkRepeatSunday = (CheckBox) rootView.findViewById(R.id.chkRepeatSunday);

		edtRecursiveWeeklyModeNoofWeeks = (EditText) rootView.findViewById(R.id.edtRecursiveWeeklyModeNoofWeeks);

		spinRecursiveMontlyModeOption2Every = (Spinner) rootView.findViewById(R.id.spinRecursiveMontlyModeOption2Every);
		spinRecursiveMontlyModeOption2DayName = (Spinner) rootView.findViewById(R.id.spinRecursiveMontlyModeOption2DayName);
		spinRecursiveYearlyModeOption2MonthName = (Spinner) rootView.findViewById(R.id.spinRecursiveYearlyModeOption2MonthName);
		spinRecursiveYearlyModeOption3Every = (Spinner) rootView.findViewById(R.id.spinRecursiveYearlyModeOption3Every);
		spinRecursiveYearlyModeOption3DayName = (Spinner) rootView.findViewById(R.id.spinRecursiveYearlyModeOption3DayName);
		spinRecursiveYearlyModeOption3MonthName = (Spinner) rootView.findViewById(R.id.spinRecursiveYearlyModeOption3MonthName);
		spinHourlyRepeatType = (Spinner) rootView.findViewById(R.id.spinHourlyRepeatType);
		txtRecurrenceRangeStartDate = (TextView) rootView.findViewById(R.id.txtRecurrenceRangeStartDate);
		txtRecurrenceRangeEndDate = (TextView) rootView.findViewById(R.id.txtRecurrenceRangeEndDate);

		imgRecurrenceRangeStartDate = (ImageView) rootView.findViewById(R.id.imgRecurrenceRangeStartDate);
		imgRecurrenceRangeEndDate = (ImageView) rootView.findViewById(R.id.imgRecurrenceRangeEndDate);

		rdbRecursiveDailyModeEveryWeekDay = (RadioButton) rootView.findViewById(R.id.rdbRecursiveDailyModeEveryWeekDay);
		rgpRecurrenceRangeEnd = (RadioGroup) rootView.findViewById(R.id.rgpRecurrenceRangeEnd);
		rdbRecurrenceRangeNoEnd = (RadioButton) rootView.findViewById(R.id.rdbRecurrenceRangeNoEnd);
		rdbRecurrenceRangeEndAfter = (RadioButton) rootView.findViewById(R.id.rdbRecurrenceRangeEndAfter);
		rdbRecurrenceRangeEndBy = (RadioButton) rootView.findViewById(R.id.rdbRecurrenceRangeEndBy);

		rdbRecurrenceDailyEveryDay = (RadioButton) rootView.findViewById(R.id.rdbRecurrenceDailyEveryDay);
		rdbRecurrenceMontlyDate = (RadioButton) rootView.findViewById(R.id.rdbRecurrenceMontlyDate);
		rdbRecurrenceMontlyParticularDayName = (RadioButton) rootView.findViewById(R.id.rdbRecurrenceMontlyParticularDayName);
		rdbRecurrenceYearlyDate = (RadioButton) rootView.findViewById(R.id.rdbRecurrenceYearlyDate);
		rdbRecurrenceYearlyParticularDayName = (RadioButton) rootView.findViewById(R.id.rdbRecurrenceYearlyParticularDayName);

		rbnRecurrencePatternDaily = (RadioButton) rootView.findViewById(R.id.rbnRecurrencePatternDaily);
		rbnRecurrencePatternWeekly = (RadioButton) rootView.findViewById(R.id.rbnRecurrencePatternWeekly);
		rbnRecurrencePatternMontly = (RadioButton) rootView.findViewById(R.id.rbnRecurrencePatternMontly);
		rbnRecurrencePatternYearly = (RadioButton) rootView.findViewById(R.id.rbnRecurrencePatternYearly);
		rbnRecurrencePatternHourly = (RadioButton) rootView.findViewById(R.id.rbnRecurrencePatternHourly);

		lltReccurrence = (ViewGroup) rootView.findViewById(R.id.lltReccurrence);
		lltRecurrenceModeDaily = (ViewGroup) rootView.findViewById(R.id.lltRecurrenceModeDaily);
		lltRecurrenceModeWeekly = (ViewGroup) rootView.findViewById(R.id.lltRecurrenceModeWeekly);
		lltrecurrenceModeMonthly = (ViewGroup) rootView.findViewById(R.id.lltrecurrenceModeMonthly);
		lltRecurrenceModeYearly = (ViewGroup) rootView.findViewById(R.id.lltRecurrenceModeYearly);
		lltReccurrence = (ViewGroup) rootView.findViewById(R.id.lltReccurrence);
		lltRecurrenceModeHourly = (ViewGroup) rootView.findViewById(R.id.lltRecurrenceModeHourly);

		edtRecurrenceRangeEndAfterOccurance = (EditText) rootView.findViewById(R.id.edtRecurrenceRangeEndAfterOccurance);
		edtRecursiveDailyModeNoofDay = (EditText) rootView.findViewById(R.id.edtRecursiveDailyModeNoofDay);
		edtYearlyModeEveryYear = (EditText) rootView.findViewById(R.id.edtYearlyModeEveryYear);
		edtYearlyModeEveryDateNumber = (EditText) rootView.findViewById(R.id.edtYearlyModeEveryDateNumber);
		edtRecursiveMontlyModeOption1NoofDate = (EditText) rootView.findViewById(R.id.edtRecursiveMontlyModeOption1NoofDate);
		edtRecursiveMontlyModeOption1NoofMonth = (EditText) rootView.findViewById(R.id.edtRecursiveMontlyModeOption1NoofMonth);
		edtRecursiveMontlyModeOption2NoofMonth = (EditText) rootView.findViewById(R.id.edtRecursiveMontlyModeOption2NoofMonth);

		//Exclude options section start

		//checkbox'es
		chkRecurringExcldueOptionForPublicHoliday = ((CheckBox)rootView
				.findViewById(R.id.chkRecurringExcldueOptionForPublicHoliday));
		chkRecurringExcldueOptionForSaturday = ((CheckBox)rootView
				.findViewById(R.id.chkRecurringExcldueOptionForSaturday));
		chkRecurringExcldueOptionForSunday = ((CheckBox)rootView
				.findViewById(R.id.chkRecurringExcldueOptionForSunday));
		chkRecurringExcldueOptionForMonday = ((CheckBox)rootView
				.findViewById(R.id.chkRecurringExcldueOptionForMonday));
		chkRecurringExcldueOptionForTuesday = ((CheckBox)rootView
				.findViewById(R.id.chkRecurringExcldueOptionForTuesday));
		chkRecurringExcldueOptionForWednesday = ((CheckBox)rootView
				.findViewById(R.id.chkRecurringExcldueOptionForWednesday));
		chkRecurringExcldueOptionForThursday = ((CheckBox)rootView
				.findViewById(R.id.chkRecurringExcldueOptionForThursday));
		chkRecurringExcldueOptionForFriday = ((CheckBox)rootView
				.findViewById(R.id.chkRecurringExcldueOptionForFriday));

		//week-day edit text edtRecurringExcldueOptionDaysFor
		edtRecurringExcldueOptionDaysForPublicHoliday = ((EditText)rootView
				.findViewById(R.id.edtRecurringExcldueOptionDaysForPublicHoliday));
		edtRecurringExcldueOptionDaysForSaturday = ((EditText)rootView
				.findViewById(R.id.edtRecurringExcldueOptionDaysForSaturday));
		edtRecurringExcldueOptionDaysForSunday = ((EditText)rootView
				.findViewById(R.id.edtRecurringExcldueOptionDaysForSunday));
		edtRecurringExcldueOptionDaysForMonday = ((EditText)rootView
				.findViewById(R.id.edtRecurringExcldueOptionDaysForMonday));
		edtRecurringExcldueOptionDaysForTuesday = ((EditText)rootView
				.findViewById(R.id.edtRecurringExcldueOptionDaysForTuesday));
		edtRecurringExcldueOptionDaysForWednesday = ((EditText)rootView
				.findViewById(R.id.edtRecurringExcldueOptionDaysForWednesday));
		edtRecurringExcldueOptionDaysForThursday = ((EditText)rootView
				.findViewById(R.id.edtRecurringExcldueOptionDaysForThursday));
		edtRecurringExcldueOptionDaysForFriday = ((EditText)rootView
				.findViewById(R.id.edtRecurringExcldueOptionDaysForFriday));

		//Spinner'es
		spinRecurringExcldueOptionForPublicHoliday = (Spinner)rootView
				.findViewById(R.id.spinRecurringExcldueOptionForPublicHoliday);
		spinRecurringExcldueOptionForSaturday = (Spinner)rootView
				.findViewById(R.id.spinRecurringExcldueOptionForSaturday);
		spinRecurringExcldueOptionForSunday = (Spinner)rootView
				.findViewById(R.id.spinRecurringExcldueOptionForSunday);
		spinRecurringExcldueOptionForMonday = (Spinner)rootView
				.findViewById(R.id.spinRecurringExcldueOptionForMonday);
		spinRecurringExcldueOptionForTuesday = (Spinner)rootView
				.findViewById(R.id.spinRecurringExcldueOptionForTuesday);
		spinRecurringExcldueOptionForWednesday = (Spinner)rootView
				.findViewById(R.id.spinRecurringExcldueOptionForWednesday);
		spinRecurringExcldueOptionForThursday = (Spinner)rootView
				.findViewById(R.id.spinRecurringExcldueOptionForThursday);
		spinRecurringExcldueOptionForFriday = (Spinner)rootView
				.findViewById(R.id.spinRecurringExcldueOptionForFriday);

		//container group for exclusion
		lltRecurrenceExcludeOptions = (ViewGroup) rootView
				.findViewById(R.id.lltRecurrenceExcludeOptions);

		//viewgroup to toggle visibility for side dts
		lltRecurringExcludePublicHolidayDaysHolder = (ViewGroup) rootView
				.findViewById(R.id.lltRecurringExcludePublicHolidayDaysHolder);
		lltRecurringExcludeSaturdayDaysHolder = (ViewGroup) rootView
				.findViewById(R.id.lltRecurringExcludeSaturdayDaysHolder);
		lltRecurringExcludeSundayDaysHolder = (ViewGroup) rootView
				.findViewById(R.id.lltRecurringExcludeSundayDaysHolder);
		lltRecurringExcludeMondayDaysHolder = (ViewGroup) rootView
				.findViewById(R.id.lltRecurringExcludeMondayDaysHolder);
		lltRecurringExcludeTuesdayDaysHolder = (ViewGroup) rootView
				.findViewById(R.id.lltRecurringExcludeTuesdayDaysHolder);
		lltRecurringExcludeWednesdayDaysHolder = (ViewGroup) rootView
				.findViewById(R.id.lltRecurringExcludeWednesdayDaysHolder);
		lltRecurringExcludeThursdayDaysHolder = (ViewGroup) rootView
				.findViewById(R.id.lltRecurringExcludeThursdayDaysHolder);
		lltRecurringExcludeFridayDaysHolder = (ViewGroup) rootView
				.findViewById(R.id.lltRecurringExcludeFridayDaysHolder);
		//Exclude options section ends

		lltRecurrenceScheduleTime = (ViewGroup) rootView.findViewById(R.id.lltRecurrenceScheduleTime);
	}
	/**
	 * Seeds both dates with now and binds every spinner while its flag is still false. It then
	 * runs toggleRecursiveModeView, which replaces the end date with the default for whichever
	 * pattern the layout has checked.
	 */
	void initRecursiveScreen() {
		{
			lltRecurrenceScheduleTime.setVisibility(View.GONE);
		}

		// Both calendars must exist before the text fields and the later recalculation read them.
		selectedRecurrenceStartDate = Calendar.getInstance();
		selectedRecurrenceEndDate = Calendar.getInstance();
		setRecurrenceStartDate(selectedRecurrenceStartDate);
		setRecurrenceEndDate(selectedRecurrenceEndDate);
		toggleRecursiveModeView();
		// These first bindings pass the current flags, all false at this point; touching a spinner
		// later sets its flag and rebinds it with true.
		bindEveryListSpinner1();
		bindMonthNameSpinner1();
		bindDayNameSpinner1();
		bindHourlyRepeatTypeSpinner();
		bindEveryListSpinner2();
		bindMonthNameSpinner2();
		bindDayNameSpinner2();

		//exclusion options
		bindRecurringExcldueOption(spinRecurringExcldueOptionForPublicHoliday, isRecurringExcldueOptionForPublicHolidaySelected);
		// Like the public-holiday call above, each exclusion spinner is bound with its flag, which
		// is false here. bindRecurringExcldueOption also hides each day's days holder first.
		bindRecurringExcldueOption(spinRecurringExcldueOptionForSaturday,  isRecurringExcldueOptionForSaturdaySelected);
		bindRecurringExcldueOption(spinRecurringExcldueOptionForSunday,   isRecurringExcldueOptionForSundaySelected);
		bindRecurringExcldueOption(spinRecurringExcldueOptionForMonday,   isRecurringExcldueOptionForMondaySelected);
		bindRecurringExcldueOption(spinRecurringExcldueOptionForTuesday,   isRecurringExcldueOptionForTuesdaySelected);
		bindRecurringExcldueOption(spinRecurringExcldueOptionForWednesday,  isRecurringExcldueOptionForWednesdaySelected);
		bindRecurringExcldueOption(spinRecurringExcldueOptionForThursday,  isRecurringExcldueOptionForThursdaySelected);
		bindRecurringExcldueOption(spinRecurringExcldueOptionForFriday,  isRecurringExcldueOptionForFridaySelected);

	}

	/**
	 * Hides all five panels, then shows the one for the first checked pattern in daily, weekly,
	 * monthly, yearly, hourly order. It always recalculates the end date, so switching pattern
	 * discards an end date picked earlier.
	 */
	void toggleRecursiveModeView() {
		lltRecurrenceModeDaily.setVisibility(View.GONE);
		lltRecurrenceModeWeekly.setVisibility(View.GONE);
		lltrecurrenceModeMonthly.setVisibility(View.GONE);
		lltRecurrenceModeYearly.setVisibility(View.GONE);
		lltRecurrenceModeHourly.setVisibility(View.GONE);

		if (rbnRecurrencePatternDaily.isChecked()) {
			lltRecurrenceModeDaily.setVisibility(View.VISIBLE);
		} else if (rbnRecurrencePatternWeekly.isChecked()) {
			lltRecurrenceModeWeekly.setVisibility(View.VISIBLE);
		} else if (rbnRecurrencePatternMontly.isChecked()) {
			lltrecurrenceModeMonthly.setVisibility(View.VISIBLE);
		} else if (rbnRecurrencePatternYearly.isChecked()) {
			lltRecurrenceModeYearly.setVisibility(View.VISIBLE);
		}else if (rbnRecurrencePatternHourly.isChecked()) {
			lltRecurrenceModeHourly.setVisibility(View.VISIBLE);
		}

		calculateRecursiveEndDate();
	}

	/**
	 * Sets the end date to now plus an offset chosen by the pattern: 10 days for daily and hourly,
	 * 2 months for weekly, 10 months for monthly and 10 years for yearly. With no pattern checked
	 * there is no offset. For example, daily on the 5th gives the 15th, and on the 25th of a
	 * 30-day month Calendar.add rolls over to the 5th of the next month.
	 */
	void calculateRecursiveEndDate() {
		// A new instance rather than a copy of the start date, so the default is measured from the
		// current moment and not from the chosen start.
		selectedRecurrenceEndDate = Calendar.getInstance();
		if (rbnRecurrencePatternDaily.isChecked()) {
			selectedRecurrenceEndDate.add(Calendar.DAY_OF_MONTH, +10);
		} else if (rbnRecurrencePatternWeekly.isChecked()) {
			selectedRecurrenceEndDate.add(Calendar.MONTH, +2);
		} else if (rbnRecurrencePatternMontly.isChecked()) {
			selectedRecurrenceEndDate.add(Calendar.MONTH, +10);
		} else if (rbnRecurrencePatternYearly.isChecked()) {
			selectedRecurrenceEndDate.add(Calendar.YEAR, +10);
		} else if (rbnRecurrencePatternHourly.isChecked()) {
			selectedRecurrenceEndDate.add(Calendar.DAY_OF_MONTH, +10);
		}

		setRecurrenceEndDate(selectedRecurrenceEndDate);
	}

	/**
	 * The two dates the screen holds. Besides the end rule, they also supply the start and end
	 * times written by getRecurrenceInfoObject.
	 */
	Calendar selectedRecurrenceStartDate, selectedRecurrenceEndDate;

	/**
	 * Stores the calendar by reference and shows it in the user's date format. Later changes made
	 * to the same Calendar object would not update the text.
	 */
	public void setRecurrenceStartDate(Calendar selectedRecurrenceStartDate) {
		this.selectedRecurrenceStartDate = selectedRecurrenceStartDate;
		txtRecurrenceRangeStartDate.setText(CommonUtils.getFormattedDate(
				selectedRecurrenceStartDate, CommonFunctions.getUserDateFormat()));
		Logger.showFilteredLog(TAG, "setStartDate called");
	}

	/**
	 * Same as the start setter, for the end date. calculateRecursiveEndDate, setDateInfo and
	 * rebindRecurrenceInfo all go through here, so the text matches the field.
	 */
	public void setRecurrenceEndDate(Calendar selectedRecurrenceEndDate) {
		this.selectedRecurrenceEndDate = selectedRecurrenceEndDate;
		txtRecurrenceRangeEndDate.setText(CommonUtils.getFormattedDate(
				selectedRecurrenceEndDate, CommonFunctions.getUserDateFormat()));
		Logger.showFilteredLog(TAG, "setEndDate called");
	}

	/**
	 * Wires every listener. Touching or clicking an input checks the radio option that input
	 * belongs to, so typing into a field or opening a spinner also chooses its mode. Touch
	 * listeners return false, so each widget still handles the touch normally.
	 */
	void attachRecurrenceListeners() {
		// On the first touch of the monthly every-spinner, its flag is set and the adapter is
		// rebuilt with true; later touches skip the rebind.
		View.OnTouchListener everySelectedMonthlyOption2FocusListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// populate the spinner on first touch
				if(isRecursiveMonthlyModeOption2EverySelected==false) {
					isRecursiveMonthlyModeOption2EverySelected=true;
					bindEveryListSpinner1();
				}

				// Every touch, not only the first, checks the monthly particular-day option, so
				// opening the spinner changes the monthly mode before a value is chosen.
				selectOptionRecurrenceMonthlyParticularDayName();

				// Returning false leaves the event unconsumed, so the spinner still opens its
				// drop-down.
				return false;
			}
		};

		// Same first-touch pattern for the yearly every-spinner; it checks the yearly
		// particular-day option.
		View.OnTouchListener yearlyOption2EverySelectedFocusListener =  new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(isRecursiveYearlyModeOption3EverySelected==false) {
					isRecursiveYearlyModeOption3EverySelected = true;
					bindEveryListSpinner2();
				}

				selectOptionRecurrenceYearlyParticularDayName();
				return false;
			}
		};

		View.OnTouchListener dayNameSelectedMonthlyOption2FocusListener =  new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(isRecursiveMonthlyModeOption2DayNameSelected==false) {
					isRecursiveMonthlyModeOption2DayNameSelected=true;
					bindDayNameSpinner1();
				}
				selectOptionRecurrenceMonthlyParticularDayName();
				return false;
			}
		};

		View.OnTouchListener selectedDayNameYearlyOption3FocusListener =  new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(isRecursiveYearlyModeOption3DayNameSelected==false) {
					isRecursiveYearlyModeOption3DayNameSelected=true;
					bindDayNameSpinner2();
				}
				selectOptionRecurrenceYearlyParticularDayName();
				return false;
			}
		};

		// The month-name spinner of the yearly date option checks the yearly date option, not the
		// particular-day one.
		View.OnTouchListener selectedMonthNameYearlyOption2FocusListener =  new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(isRecursiveYearlyModeOption2MonthNameSelected==false) {
					isRecursiveYearlyModeOption2MonthNameSelected=true;
					bindMonthNameSpinner1();
				}
				selectOptionRecurrenceYearlyDate();
				return false;
			}
		};

		View.OnTouchListener selectedMonthNameYearlyOption3FocusListener =  new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(isRecursiveYearlyModeOption3MonthNameSelected==false) {
					isRecursiveYearlyModeOption3MonthNameSelected=true;
					bindMonthNameSpinner2();
				}
				selectOptionRecurrenceYearlyParticularDayName();
				return false;
			}
		};

		// Each spinner gets its own listener because each has its own flag and its own bind
		// method.
		spinRecursiveMontlyModeOption2Every.setOnTouchListener(everySelectedMonthlyOption2FocusListener);
		spinRecursiveYearlyModeOption3Every.setOnTouchListener(yearlyOption2EverySelectedFocusListener);
		spinRecursiveMontlyModeOption2DayName.setOnTouchListener(dayNameSelectedMonthlyOption2FocusListener);
		spinRecursiveYearlyModeOption3DayName.setOnTouchListener(selectedDayNameYearlyOption3FocusListener);
		spinRecursiveYearlyModeOption2MonthName.setOnTouchListener(selectedMonthNameYearlyOption2FocusListener);
		spinRecursiveYearlyModeOption3MonthName.setOnTouchListener(selectedMonthNameYearlyOption3FocusListener);


		// The monthly and yearly option pairs are kept exclusive by hand: checking one explicitly
		// unchecks its partner.
		View.OnClickListener monthlyDateOptionClickListener =  new View.OnClickListener() {
				@Override
				public void onClick(View view) {
				rdbRecurrenceMontlyDate.setChecked(true);
				rdbRecurrenceMontlyParticularDayName.setChecked(false);
				}
			};

		View.OnClickListener monthlyParticularDayOptionClickListener =  new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				rdbRecurrenceMontlyDate.setChecked(false);
				rdbRecurrenceMontlyParticularDayName.setChecked(true);
			}
		};

		View.OnClickListener yearlyDateOptionClickListener =  new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				rdbRecurrenceYearlyDate.setChecked(true);
				rdbRecurrenceYearlyParticularDayName.setChecked(false);
			}
		};

		View.OnClickListener yearlyParticularDayOptionClickListener =  new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				rdbRecurrenceYearlyDate.setChecked(false);
				rdbRecurrenceYearlyParticularDayName.setChecked(true);
			}
		};

		// End-rule radios: clearCheck on the group runs first, then the chosen button is checked
		// and the other two unchecked, so exactly one end rule is checked after a click.
		View.OnClickListener endDateRangeOptionNoEndClickListener =  new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// clearCheck unchecks every button in the group before one is checked again.
				rgpRecurrenceRangeEnd.clearCheck();

				rdbRecurrenceRangeEndBy.setChecked(false);
				rdbRecurrenceRangeEndAfter.setChecked(false);
				rdbRecurrenceRangeNoEnd.setChecked(true);
			}
		};

		View.OnClickListener endDateRangeOptionEndAfterClickListener =  new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				rgpRecurrenceRangeEnd.clearCheck();

				rdbRecurrenceRangeNoEnd.setChecked(false);
				rdbRecurrenceRangeEndBy.setChecked(false);
				rdbRecurrenceRangeEndAfter.setChecked(true);
			}
		};

		View.OnClickListener endDateRangeOptionEndByClickListener =  new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				rgpRecurrenceRangeEnd.clearCheck();

				rdbRecurrenceRangeNoEnd.setChecked(false);
				rdbRecurrenceRangeEndAfter.setChecked(false);
				rdbRecurrenceRangeEndBy.setChecked(true);
			}
		};

		// Registered on all five pattern buttons. onCheckedChanged fires for the button being
		// unchecked as well as the one being checked, so one switch can run
		// toggleRecursiveModeView more than once. Each run rebuilds the panels and the end date
		// from the current checked states.
		CompoundButton.OnCheckedChangeListener recurringPatternCheckListener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				// This is also the path by which setChecked calls in rebindRecurrenceInfo update
				// the panels and reset the end date.
				toggleRecursiveModeView();
			}
		};

		// Shared by the numeric fields: touching a field checks the option it belongs to. Fields
		// with no branch here, such as the yearly every-year count, change no selection.
		View.OnTouchListener editTextNoDaysWeekFocusListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				{
					// Compared by identity, so the listener acts only for the exact field
					// instances looked up in getRecurranceUIReference.
					if (v==edtRecurrenceRangeEndAfterOccurance) {
						selectOptionRecurrenceRangeEndAfter();
					} else if(v==edtRecursiveDailyModeNoofDay) {
						selectOptionRecurrenceDailyEveryDay();
					} else if((v==edtRecursiveMontlyModeOption1NoofDate)||(v==edtRecursiveMontlyModeOption1NoofMonth)) {
						selectOptionRecurrenceMonthlyDate();
					} else if(v==edtRecursiveMontlyModeOption2NoofMonth) {
						selectOptionRecurrenceMonthlyParticularDayName();
					} else if(v==edtYearlyModeEveryDateNumber) {
						selectOptionRecurrenceYearlyDate();
					}
				}
				return false;
			}
		};

		// Handles only unchecking. The day's flag is reset, its spinner is rebound with false,
		// which also hides its days holder, and its day count is cleared.
		CompoundButton.OnCheckedChangeListener recurringExcldueOptionCheckListener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton cb, boolean arg1) {

				//public holiday
				if(cb==chkRecurringExcldueOptionForPublicHoliday)
				{
					// Checking the box (arg1 true) is ignored here. The flag and rebind for that
					// case happen in the spinner touch listener or in rebindRecurrenceInfo.
					if(arg1==false)
					{
						isRecurringExcldueOptionForPublicHolidaySelected = false;
						bindRecurringExcldueOption(spinRecurringExcldueOptionForPublicHoliday, false);
						edtRecurringExcldueOptionDaysForPublicHoliday.setText("");
					}
				}

				//Saturday
				else if(cb==chkRecurringExcldueOptionForSaturday)
				{
					if(arg1==false)
					{
						isRecurringExcldueOptionForSaturdaySelected = false;
						bindRecurringExcldueOption(spinRecurringExcldueOptionForSaturday, false);
						edtRecurringExcldueOptionDaysForSaturday.setText("");
					}
				}
				//Sunday
				else if(cb==chkRecurringExcldueOptionForSunday)
				{
					if(arg1==false)
					{
						isRecurringExcldueOptionForSundaySelected = false;
						bindRecurringExcldueOption(spinRecurringExcldueOptionForSunday, false);
						edtRecurringExcldueOptionDaysForSunday.setText("");
					}
				}
				//Monday
				else if(cb==chkRecurringExcldueOptionForMonday)
				{
					if(arg1==false)
					{
						isRecurringExcldueOptionForMondaySelected = false;
						bindRecurringExcldueOption(spinRecurringExcldueOptionForMonday, false);
						edtRecurringExcldueOptionDaysForMonday.setText("");
					}
				}
				//Tuesday
				else if(cb==chkRecurringExcldueOptionForTuesday)
				{
					if(arg1==false)
					{
						isRecurringExcldueOptionForTuesdaySelected = false;
						bindRecurringExcldueOption(spinRecurringExcldueOptionForTuesday, false);
						edtRecurringExcldueOptionDaysForTuesday.setText("");
					}
				}
				//Wednesday
				else if(cb==chkRecurringExcldueOptionForWednesday)
				{
					if(arg1==false)
					{
						isRecurringExcldueOptionForWednesdaySelected = false;
						bindRecurringExcldueOption(spinRecurringExcldueOptionForWednesday, false);
						edtRecurringExcldueOptionDaysForWednesday.setText("");
					}
				}
				//Thursday
				else if(cb==chkRecurringExcldueOptionForThursday)
				{
					if(arg1==false)
					{
						isRecurringExcldueOptionForThursdaySelected = false;
						bindRecurringExcldueOption(spinRecurringExcldueOptionForThursday, false);
						edtRecurringExcldueOptionDaysForThursday.setText("");
					}
				}
				//Friday
				else if(cb==chkRecurringExcldueOptionForFriday)
				{
					if(arg1==false)
					{
						isRecurringExcldueOptionForFridaySelected = false;
						bindRecurringExcldueOption(spinRecurringExcldueOptionForFriday, false);
						edtRecurringExcldueOptionDaysForFriday.setText("");
					}
				}

			}
		};


		// The first touch on an exclusion spinner whose flag is false sets the flag, rebinds the
		// spinner with true and checks the matching checkbox, so choosing a rule also turns the
		// exclusion on. While the flag stays true, later touches do nothing; unchecking the box
		// resets it.
		View.OnTouchListener focusRecurringExcldueOption = new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent event) {

				{
					//public holiday
					if(arg0==spinRecurringExcldueOptionForPublicHoliday)
					{
						if(isRecurringExcldueOptionForPublicHolidaySelected==false) {

							isRecurringExcldueOptionForPublicHolidaySelected=true;
							bindRecurringExcldueOption(spinRecurringExcldueOptionForPublicHoliday, true);
							// setChecked(true) fires recurringExcldueOptionCheckListener with
							// true, which does nothing there, so the flag just set stays true.
							chkRecurringExcldueOptionForPublicHoliday.setChecked(true);
						}
					}

					//Saturday
					else if(arg0==spinRecurringExcldueOptionForSaturday)
					{
						if(isRecurringExcldueOptionForSaturdaySelected==false) {
							isRecurringExcldueOptionForSaturdaySelected=true;
							bindRecurringExcldueOption(spinRecurringExcldueOptionForSaturday, true);
							chkRecurringExcldueOptionForSaturday.setChecked(true);
						}
					}

					//Sunday
					else if(arg0==spinRecurringExcldueOptionForSunday)
					{
						if(isRecurringExcldueOptionForSundaySelected==false) {
							isRecurringExcldueOptionForSundaySelected=true;
							bindRecurringExcldueOption(spinRecurringExcldueOptionForSunday, true);
							chkRecurringExcldueOptionForSunday.setChecked(true);
						}
					}

					//Monday
					else if(arg0==spinRecurringExcldueOptionForMonday)
					{
						if(isRecurringExcldueOptionForMondaySelected==false) {
							isRecurringExcldueOptionForMondaySelected=true;
							bindRecurringExcldueOption(spinRecurringExcldueOptionForMonday, true);
							chkRecurringExcldueOptionForMonday.setChecked(true);
						}
					}

					//Tuesday
					else if(arg0==spinRecurringExcldueOptionForTuesday)
					{
						if(isRecurringExcldueOptionForTuesdaySelected==false) {
							isRecurringExcldueOptionForTuesdaySelected=true;
							bindRecurringExcldueOption(spinRecurringExcldueOptionForTuesday, true);
							chkRecurringExcldueOptionForTuesday.setChecked(true);
						}
					}

					//Wednesday
					else if(arg0==spinRecurringExcldueOptionForWednesday)
					{
						if(isRecurringExcldueOptionForWednesdaySelected==false) {
							isRecurringExcldueOptionForWednesdaySelected=true;
							bindRecurringExcldueOption(spinRecurringExcldueOptionForWednesday, true);
							chkRecurringExcldueOptionForWednesday.setChecked(true);
						}
					}

					//Thursday
					else if(arg0==spinRecurringExcldueOptionForThursday)
					{
						if(isRecurringExcldueOptionForThursdaySelected==false) {
							isRecurringExcldueOptionForThursdaySelected=true;
							bindRecurringExcldueOption(spinRecurringExcldueOptionForThursday, true);
							chkRecurringExcldueOptionForThursday.setChecked(true);
						}
					}

					//Friday
					else if(arg0==spinRecurringExcldueOptionForFriday)
					{
						if(isRecurringExcldueOptionForFridaySelected==false) {
							isRecurringExcldueOptionForFridaySelected=true;
							bindRecurringExcldueOption(spinRecurringExcldueOptionForFriday, true);

							chkRecurringExcldueOptionForFriday.setChecked(true);
						}
					}

				}
				return false;
			}
		};


		// Opens the picker with TAG and the start action. getActivity() must return the host
		// activity, so this works only while the fragment is attached. The chosen date comes back
		// later through onDateTimePicker1SetAction.
		View.OnClickListener startDateClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppUtils.showDatePicker1Dialog((RecurringContainer.this.getActivity().getSupportFragmentManager()),
						RecurringContainer.TAG, RecurringContainer.ACTION_CHOOSE_RECURRENCESTARTDATE,"Start Date", selectedRecurrenceStartDate);
			}
		};

		View.OnClickListener endDateClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppUtils.showDatePicker1Dialog((RecurringContainer.this.getActivity().getSupportFragmentManager()),
						RecurringContainer.TAG, RecurringContainer.ACTION_CHOOSE_RECURRENCEENDDATE,"End Date", selectedRecurrenceEndDate);

				// The EndBy rule is checked as soon as the picker opens, whether or not a date is
				// then chosen; a cancel leaves EndBy checked with the earlier end date.
				selectOptionRecurrenceRangeEndBy();
			}
		};

		// Hourly repeat-type spinner: the first touch sets its flag and rebinds it. Unlike the
		// monthly and yearly spinners, it selects no radio option.
		View.OnTouchListener hourlyRepeatTypeSelectedTypeFocusListener =  new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				//If spinner is given focus the first time then bind data
				if(isHourlyRepeatTypeSelected==false)
				{
					isHourlyRepeatTypeSelected =true;
					bindHourlyRepeatTypeSpinner();
				}
				return false;
			}
		};

		// Click listeners go on the icons, not on the date text views.
		imgRecurrenceRangeStartDate.setOnClickListener(startDateClickListener);
		imgRecurrenceRangeEndDate.setOnClickListener(endDateClickListener);
		spinHourlyRepeatType.setOnTouchListener(hourlyRepeatTypeSelectedTypeFocusListener);

		rdbRecurrenceMontlyDate.setOnClickListener(monthlyDateOptionClickListener);
		rdbRecurrenceMontlyParticularDayName.setOnClickListener(monthlyParticularDayOptionClickListener);
		rdbRecurrenceYearlyDate.setOnClickListener(yearlyDateOptionClickListener);
		rdbRecurrenceYearlyParticularDayName.setOnClickListener(yearlyParticularDayOptionClickListener);
		rdbRecurrenceRangeNoEnd.setOnClickListener(endDateRangeOptionNoEndClickListener);
		rdbRecurrenceRangeEndAfter.setOnClickListener(endDateRangeOptionEndAfterClickListener);
		rdbRecurrenceRangeEndBy.setOnClickListener(endDateRangeOptionEndByClickListener);

		// Pattern changes reach toggleRecursiveModeView only through these listeners.
		rbnRecurrencePatternDaily.setOnCheckedChangeListener(recurringPatternCheckListener);
		rbnRecurrencePatternWeekly.setOnCheckedChangeListener(recurringPatternCheckListener);
		rbnRecurrencePatternMontly.setOnCheckedChangeListener(recurringPatternCheckListener);
		rbnRecurrencePatternYearly.setOnCheckedChangeListener(recurringPatternCheckListener);
		rbnRecurrencePatternHourly.setOnCheckedChangeListener(recurringPatternCheckListener);


		// The weekly, hourly and exclusion day-count fields are not registered here, so touching
		// them checks nothing.
		edtRecurrenceRangeEndAfterOccurance.setOnTouchListener(editTextNoDaysWeekFocusListener);
		edtRecursiveDailyModeNoofDay.setOnTouchListener(editTextNoDaysWeekFocusListener);
		edtYearlyModeEveryYear.setOnTouchListener(editTextNoDaysWeekFocusListener);
		edtYearlyModeEveryDateNumber.setOnTouchListener(editTextNoDaysWeekFocusListener);
		edtRecursiveMontlyModeOption1NoofDate.setOnTouchListener(editTextNoDaysWeekFocusListener);
		edtRecursiveMontlyModeOption1NoofMonth.setOnTouchListener(editTextNoDaysWeekFocusListener);
		edtRecursiveMontlyModeOption2NoofMonth.setOnTouchListener(editTextNoDaysWeekFocusListener);

		//Exclude recurring options
		chkRecurringExcldueOptionForPublicHoliday.setOnCheckedChangeListener(recurringExcldueOptionCheckListener);
		// All exclusion checkboxes share one listener, and all exclusion spinners share another;
		// each listener tells the days apart by comparing the view with the fields.
		chkRecurringExcldueOptionForSaturday.setOnCheckedChangeListener(recurringExcldueOptionCheckListener );
		chkRecurringExcldueOptionForSunday.setOnCheckedChangeListener(recurringExcldueOptionCheckListener );
		chkRecurringExcldueOptionForMonday.setOnCheckedChangeListener(recurringExcldueOptionCheckListener );
		chkRecurringExcldueOptionForTuesday.setOnCheckedChangeListener(recurringExcldueOptionCheckListener );
		chkRecurringExcldueOptionForWednesday.setOnCheckedChangeListener(recurringExcldueOptionCheckListener );
		chkRecurringExcldueOptionForThursday.setOnCheckedChangeListener(recurringExcldueOptionCheckListener );
		chkRecurringExcldueOptionForFriday.setOnCheckedChangeListener(recurringExcldueOptionCheckListener);
		spinRecurringExcldueOptionForPublicHoliday.setOnTouchListener(focusRecurringExcldueOption );
		spinRecurringExcldueOptionForSaturday.setOnTouchListener(focusRecurringExcldueOption );
		spinRecurringExcldueOptionForSunday.setOnTouchListener(focusRecurringExcldueOption );
		spinRecurringExcldueOptionForMonday.setOnTouchListener(focusRecurringExcldueOption );
		spinRecurringExcldueOptionForTuesday.setOnTouchListener(focusRecurringExcldueOption );
		spinRecurringExcldueOptionForWednesday.setOnTouchListener(focusRecurringExcldueOption );
		spinRecurringExcldueOptionForThursday.setOnTouchListener(focusRecurringExcldueOption );
		spinRecurringExcldueOptionForFriday.setOnTouchListener(focusRecurringExcldueOption );
		// Item-selection listeners are attached last. They stay in place through later adapter
		// rebinds because they belong to the spinner, not to the adapter.
		attachListenerForRecurrenceExcludeOptionSpinner();
	}

	/**
	 * Eight listeners with the same logic, one per day: position 0 hides that day's days holder
	 * and any other position shows it. For example, moving a spinner from position 2 back to 0
	 * hides its count field, but the text in it is kept and is still read if the day's box is
	 * checked.
	 */
	void attachListenerForRecurrenceExcludeOptionSpinner() {
		spinRecurringExcldueOptionForPublicHoliday.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
									   long arg3) {
				if (arg2 == 0)
					lltRecurringExcludePublicHolidayDaysHolder.setVisibility(View.INVISIBLE);
				else
					lltRecurringExcludePublicHolidayDaysHolder.setVisibility(View.VISIBLE);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		spinRecurringExcldueOptionForSaturday.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
									   long arg3) {
				if (arg2 == 0)
					lltRecurringExcludeSaturdayDaysHolder.setVisibility(View.INVISIBLE);
				else
					lltRecurringExcludeSaturdayDaysHolder.setVisibility(View.VISIBLE);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		spinRecurringExcldueOptionForSunday.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
									   long arg3) {
				if (arg2 == 0)
					lltRecurringExcludeSundayDaysHolder.setVisibility(View.INVISIBLE);
				else
					lltRecurringExcludeSundayDaysHolder.setVisibility(View.VISIBLE);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		spinRecurringExcldueOptionForMonday.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
									   long arg3) {
				if (arg2 == 0)
					lltRecurringExcludeMondayDaysHolder.setVisibility(View.INVISIBLE);
				else
					lltRecurringExcludeMondayDaysHolder.setVisibility(View.VISIBLE);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		spinRecurringExcldueOptionForTuesday.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
									   long arg3) {
				if (arg2 == 0)
					lltRecurringExcludeTuesdayDaysHolder.setVisibility(View.INVISIBLE);
				else
					lltRecurringExcludeTuesdayDaysHolder.setVisibility(View.VISIBLE);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		spinRecurringExcldueOptionForWednesday.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
									   long arg3) {
				if (arg2 == 0)
					lltRecurringExcludeWednesdayDaysHolder.setVisibility(View.INVISIBLE);
				else
					lltRecurringExcludeWednesdayDaysHolder.setVisibility(View.VISIBLE);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		spinRecurringExcldueOptionForThursday.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
									   long arg3) {
				if (arg2 == 0)
					lltRecurringExcludeThursdayDaysHolder.setVisibility(View.INVISIBLE);
				else
					lltRecurringExcludeThursdayDaysHolder.setVisibility(View.VISIBLE);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		spinRecurringExcldueOptionForFriday.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
									   long arg3) {
				if (arg2 == 0)
					lltRecurringExcludeFridayDaysHolder.setVisibility(View.INVISIBLE);
				else
					lltRecurringExcludeFridayDaysHolder.setVisibility(View.VISIBLE);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
	}

	//******************************************************************
	//for the mode option selection
	void selectOptionRecurrenceRangeEndAfter() {
		// Checks the end-after rule and explicitly unchecks the other two, without the group
		// clearCheck used by the click listeners.
		rdbRecurrenceRangeNoEnd.setChecked(false);
		rdbRecurrenceRangeEndAfter.setChecked(true);
		rdbRecurrenceRangeEndBy.setChecked(false);
	}

	/**
	 * Called when the end-date icon is clicked, before any date is chosen.
	 */
	void selectOptionRecurrenceRangeEndBy() {
		rdbRecurrenceRangeNoEnd.setChecked(false);
		rdbRecurrenceRangeEndAfter.setChecked(false);
		rdbRecurrenceRangeEndBy.setChecked(true);
	}

	void selectOptionRecurrenceDailyEveryDay() {
		rdbRecurrenceDailyEveryDay.setChecked(true);
	}

	void selectOptionRecurrenceMonthlyDate() {
		rdbRecurrenceMontlyDate.setChecked(true);
		rdbRecurrenceMontlyParticularDayName.setChecked(false);
	}

	void selectOptionRecurrenceMonthlyParticularDayName() {
		rdbRecurrenceMontlyDate.setChecked(false);
		rdbRecurrenceMontlyParticularDayName.setChecked(true);
	}

	void selectOptionRecurrenceYearlyDate() {
		rdbRecurrenceYearlyDate.setChecked(true);
		rdbRecurrenceYearlyParticularDayName.setChecked(false);
	}

	void selectOptionRecurrenceYearlyParticularDayName() {
		rdbRecurrenceYearlyDate.setChecked(false);
		rdbRecurrenceYearlyParticularDayName.setChecked(true);
	}

	//******************************************************************
	boolean isRecurringExcldueOptionForPublicHolidaySelected =false;
	/**
	 * Per-day exclusion flags. Each becomes true once its spinner is rebound for use, either by
	 * first touch or by rebindRecurrenceInfo, and false again when the day's checkbox is
	 * unchecked. Each flag is also the value passed to that spinner's adapter on rebind.
	 */
	boolean isRecurringExcldueOptionForSaturdaySelected=false;
	boolean isRecurringExcldueOptionForSundaySelected =false;
	boolean isRecurringExcldueOptionForMondaySelected =false;
	boolean isRecurringExcldueOptionForTuesdaySelected =false;
	boolean isRecurringExcldueOptionForWednesdaySelected=false;
	boolean isRecurringExcldueOptionForThursdaySelected =false;
	boolean isRecurringExcldueOptionForFridaySelected =false;
	/**
	 * First-touch flags for the monthly, yearly and hourly spinners, set by the touch listeners
	 * and by rebindRecurrenceInfo. Nothing here sets them back to false, so a touch rebuilds each
	 * spinner's adapter at most once.
	 */
	boolean isRecursiveMonthlyModeOption2EverySelected = false;
	boolean isRecursiveYearlyModeOption3EverySelected = false;
	boolean isRecursiveMonthlyModeOption2DayNameSelected = false;
	boolean isRecursiveYearlyModeOption3DayNameSelected = false;
	boolean isRecursiveYearlyModeOption2MonthNameSelected = false;
	boolean isRecursiveYearlyModeOption3MonthNameSelected = false;
	boolean isHourlyRepeatTypeSelected = false;


	//Section for binding the data to spinners(lazy load)
	private void bindEveryListSpinner1() {
		// Fetches a fresh list on each call and overwrites listEvery, which bindEveryListSpinner2
		// also writes. A null list leaves the spinner's current adapter in place.
		listEvery = CommonFunctions.getTextValueObject(DataModal.getListRepeatEvery());
		if (listEvery != null) {

			// The flag in effect for this spinner is passed into the adapter, so binding before or
			// after the flag is set gives different adapters.
			SpinnerSimpleTextAdapter dataAdapter = new SpinnerSimpleTextAdapter(
					getActivity(), listEvery, isRecursiveMonthlyModeOption2EverySelected);
			spinRecursiveMontlyModeOption2Every.setAdapter(dataAdapter);
		}
	}

	/**
	 * Same as bindEveryListSpinner1, for the yearly every-spinner with its own flag.
	 */
	private void bindEveryListSpinner2() {
		listEvery = CommonFunctions.getTextValueObject(DataModal.getListRepeatEvery());
		if (listEvery != null) {

			SpinnerSimpleTextAdapter dataAdapter = new SpinnerSimpleTextAdapter(
					getActivity(), listEvery, isRecursiveYearlyModeOption3EverySelected);
			spinRecursiveYearlyModeOption3Every.setAdapter(dataAdapter);
		}
	}

	/**
	 * Binds the monthly day-name spinner from DataModal's day names; bindDayNameSpinner2 writes
	 * the same listDayName field.
	 */
	private void bindDayNameSpinner1() {
		listDayName = CommonFunctions.getTextValueObject(DataModal.getListRepeatDayName());
		if (listDayName != null) {

			SpinnerSimpleTextAdapter dataAdapter = new SpinnerSimpleTextAdapter(
					getActivity(), listDayName, isRecursiveMonthlyModeOption2DayNameSelected);
			spinRecursiveMontlyModeOption2DayName.setAdapter(dataAdapter);
		}
	}

	private void bindDayNameSpinner2() {
		listDayName = CommonFunctions.getTextValueObject(DataModal.getListRepeatDayName());
		if (listDayName != null) {

			SpinnerSimpleTextAdapter dataAdapter = new SpinnerSimpleTextAdapter(
					getActivity(), listDayName, isRecursiveYearlyModeOption3DayNameSelected);
			spinRecursiveYearlyModeOption3DayName.setAdapter(dataAdapter);
		}
	}

	/**
	 * Month names for the yearly date option; this shares listMonth with bindMonthNameSpinner2.
	 */
	private void bindMonthNameSpinner1() {
		listMonth = CommonFunctions.getTextValueObject(DataModal.getListMonthName());
		if (listMonth != null) {

			SpinnerSimpleTextAdapter dataAdapter = new SpinnerSimpleTextAdapter(
					getActivity(), listMonth, isRecursiveYearlyModeOption2MonthNameSelected);
			spinRecursiveYearlyModeOption2MonthName.setAdapter(dataAdapter);
		}
	}

	private void bindMonthNameSpinner2() {
		listMonth = CommonFunctions.getTextValueObject(DataModal.getListMonthName());
		if (listMonth != null) {

			SpinnerSimpleTextAdapter dataAdapter = new SpinnerSimpleTextAdapter(
					getActivity(), listMonth, isRecursiveYearlyModeOption3MonthNameSelected);
			spinRecursiveYearlyModeOption3MonthName.setAdapter(dataAdapter);
		}
	}

	private void bindHourlyRepeatTypeSpinner() {
		// Unlike the other binds, the list from DataModal is used directly, without
		// CommonFunctions.getTextValueObject.
		listHourlyRepeatType = DataModal.getRecurrenceHourlyRepeat();
		if (listHourlyRepeatType != null) {

			SpinnerSimpleTextAdapter dataAdapter = new SpinnerSimpleTextAdapter(
					getActivity(), listHourlyRepeatType, isHourlyRepeatTypeSelected);
			spinHourlyRepeatType.setAdapter(dataAdapter);
		}
	}

	/**
	 * Hides the spinner's days holder, then rebinds it from the exclusion list with the given
	 * flag. A spinner other than the eight exclusion spinners hides nothing but is still rebound.
	 */
	void bindRecurringExcldueOption(Spinner spinner, boolean isViewBinding) {
		// hide the days field of this spinner before (re)binding it
		{
			if (spinner == spinRecurringExcldueOptionForPublicHoliday)
				lltRecurringExcludePublicHolidayDaysHolder.setVisibility(View.INVISIBLE);
			else if (spinner == spinRecurringExcldueOptionForSaturday)
				lltRecurringExcludeSaturdayDaysHolder.setVisibility(View.INVISIBLE);
			else if (spinner == spinRecurringExcldueOptionForSunday)
				lltRecurringExcludeSundayDaysHolder.setVisibility(View.INVISIBLE);
			else if (spinner == spinRecurringExcldueOptionForMonday)
				lltRecurringExcludeMondayDaysHolder.setVisibility(View.INVISIBLE);
			else if (spinner == spinRecurringExcldueOptionForTuesday)
				lltRecurringExcludeTuesdayDaysHolder.setVisibility(View.INVISIBLE);
			else if (spinner == spinRecurringExcldueOptionForWednesday)
				lltRecurringExcludeWednesdayDaysHolder.setVisibility(View.INVISIBLE);
			else if (spinner == spinRecurringExcldueOptionForThursday)
				lltRecurringExcludeThursdayDaysHolder.setVisibility(View.INVISIBLE);
			else if (spinner == spinRecurringExcldueOptionForFriday)
				lltRecurringExcludeFridayDaysHolder.setVisibility(View.INVISIBLE);
		}

		// Every call refetches the list into the one shared field, so all eight spinners are read
		// back against the list from the latest call.
		listExcludeOptioins = CommonFunctions.getTextValueObject(DataModal
				.getListRecurringExcldueOption());
		// If DataModal returns no list, the spinner keeps its old adapter, but its days holder has
		// still been hidden above.
		if (listExcludeOptioins != null) {
			SpinnerSimpleTextAdapter dataAdapter = new SpinnerSimpleTextAdapter(
					getActivity(), listExcludeOptioins, isViewBinding);
			spinner.setAdapter(dataAdapter);
		}
	}

	/**
	 * Builds a record from the widgets. Only the checked pattern's fields are filled, and the
	 * others keep RecurrenceData's defaults, and the checked exclusions are added. Every daily,
	 * weekly, monthly and yearly repeat count of 0 is stored as "1". For example, 0 in the weekly
	 * field gives recurrenceWeeklyRangeCount "1".
	 */
	public RecurrenceDataContainer.RecurrenceData getRecurrenceInfoObject() {
		// Starts from a new record on each call, so nothing from _clientRecurringData carries over
		// unless the widgets show it.
		RecurrenceDataContainer.RecurrenceData data = new RecurrenceDataContainer.RecurrenceData();

		// Only the first checked pattern, in daily, weekly, monthly, yearly, hourly order, is
		// read. With none checked, recurrencePattern keeps the record's default and only the
		// exclusions, dates and times are filled.
		if (rbnRecurrencePatternDaily.isChecked()) {
			data.recurrencePattern = "daily";

			// The weekday mode stores no count at all, so recurrenceDailyRangeCount keeps the
			// record's default.
			if (rdbRecursiveDailyModeEveryWeekDay.isChecked()) {
				data.recurrenceDailyMode = "weekday";
			} else {
				data.recurrenceDailyMode = "everyday";

				int val = CommonFunctions
						.getEditTextIntValue(edtRecursiveDailyModeNoofDay);
				if (val == 0) {
					val = 1;
				}

				data.recurrenceDailyRangeCount = String.valueOf(val);
			}
		} else if (rbnRecurrencePatternWeekly.isChecked()) {
			data.recurrencePattern = "weekly";

			// Each weekday becomes 1 or 0. The hourly branch reuses the same seven record fields,
			// so only one of the two weekday sets ever reaches the record.
			int monday = chkRepeatMonday.isChecked() ? 1 : 0;
			int tuesday = chkRepeatTuesday.isChecked() ? 1 : 0;
			int wednesday = chkRepeatWednesday.isChecked() ? 1 : 0;
			int thursday = chkRepeatThursday.isChecked() ? 1 : 0;
			int friday = chkRepeatFriday.isChecked() ? 1 : 0;
			int saturday = chkRepeatSaturday.isChecked() ? 1 : 0;
			int sunday = chkRepeatSunday.isChecked() ? 1 : 0;

			data.recurrenceIsMondaySelected = (monday);
			data.recurrenceIsTuesdaySelected = (tuesday);
			data.recurrenceIsWednesdaySelected = (wednesday);
			data.recurrenceIsThursdaySelected = (thursday);
			data.recurrenceIsFridaySelected = (friday);
			data.recurrenceIsSaturdaySelected = (saturday);
			data.recurrenceIsSundaySelected = (sunday);

			int val = CommonFunctions
					.getEditTextIntValue(edtRecursiveWeeklyModeNoofWeeks);
			if (val == 0) {
				val = 1;
			}
			data.recurrenceWeeklyRangeCount = String.valueOf(val);
		} else if (rbnRecurrencePatternMontly.isChecked()) {
			data.recurrencePattern = "monthly";

			// If neither monthly option is checked, only the pattern is set and the monthly fields
			// keep their defaults.
			if (rdbRecurrenceMontlyDate.isChecked()) {
				data.recurrenceMontlySelectedMode = ("daynumber");

				int edtRecursiveMontlyModeOption1NoofDateVal = CommonFunctions
						.getEditTextIntValue(edtRecursiveMontlyModeOption1NoofDate);

				int edtRecursiveMontlyModeOption1NoofMonthVal = CommonFunctions
						.getEditTextIntValue(
								edtRecursiveMontlyModeOption1NoofMonth);
				if (edtRecursiveMontlyModeOption1NoofMonthVal == 0) {
					edtRecursiveMontlyModeOption1NoofMonthVal = 1;
				}
				// The day number is stored as read, with no 0-to-1 rule, unlike the month
				// interval. For example, fields holding 15 and 0 give day "15" every "1" month.
				data.recurrenceMontlyDayNumber = String
						.valueOf(edtRecursiveMontlyModeOption1NoofDateVal);
				data.recurrenceMontlyRangeCount = String
						.valueOf(edtRecursiveMontlyModeOption1NoofMonthVal);
			} else if (rdbRecurrenceMontlyParticularDayName.isChecked()) {
				data.recurrenceMontlySelectedMode = ("day");

				int val = CommonFunctions
						.getEditTextIntValue(edtRecursiveMontlyModeOption2NoofMonth);
				if (val == 0) {
					val = 1;
				}

				// Spinner values are looked up in listEvery and listDayName, the lists from the
				// latest bind call, which may have come from the yearly spinners' binds.
				String every = SpinnerTextValueData.getSelectedValue(
						spinRecursiveMontlyModeOption2Every, listEvery);
				String dayName = SpinnerTextValueData.getSelectedValue(
						spinRecursiveMontlyModeOption2DayName, listDayName);

				data.recurrenceDayRepeatType = every;
				data.recurrenceDayRepeatName = dayName;
				data.recurrenceMontlyRangeCount = String.valueOf(val);
			}
		} else if (rbnRecurrencePatternYearly.isChecked()) {
			data.recurrencePattern = "yearly";

			// The year interval is read before the option is checked, so it is stored for both
			// yearly options and even when neither is checked.
			int edtYearlyModeEveryYearVal = CommonFunctions
					.getEditTextIntValue(edtYearlyModeEveryYear);
			if (edtYearlyModeEveryYearVal == 0) {
				edtYearlyModeEveryYearVal = 1;
			}
			data.recurrenceYearlyRangeCount = String
					.valueOf(edtYearlyModeEveryYearVal);

			if (rdbRecurrenceYearlyDate.isChecked()) {
				data.recurrenceYealySelectedMode = ("daynumber");
				String recurrenceMonthName = SpinnerTextValueData
						.getSelectedValue(spinRecursiveYearlyModeOption2MonthName,
								listMonth);
				// Stored as read: the yearly day number has no 0-to-1 rule.
				int yearlyDayNumber = CommonFunctions
						.getEditTextIntValue(edtYearlyModeEveryDateNumber);
				data.recurrenceMonthName = (recurrenceMonthName);
				data.recurrenceYealyDayNumber = String
						.valueOf(yearlyDayNumber);
			} else if (rdbRecurrenceYearlyParticularDayName.isChecked()) {
				data.recurrenceYealySelectedMode = ("day");

				String every = SpinnerTextValueData.getSelectedValue(
						spinRecursiveYearlyModeOption3Every, listEvery);
				String dayName = SpinnerTextValueData.getSelectedValue(
						spinRecursiveYearlyModeOption3DayName, listDayName);
				String monthName = SpinnerTextValueData
						.getSelectedValue(spinRecursiveYearlyModeOption3MonthName,
								listMonth);
				data.recurrenceMonthName = (monthName);
				data.recurrenceDayRepeatType = (every);
				data.recurrenceDayRepeatName = (dayName);
			}
		} else if (rbnRecurrencePatternHourly.isChecked()) {
			data.recurrencePattern = "hourly";

			int val = CommonFunctions
					.getEditTextIntValue(edtRecursiveHourlyModeNoofDay);
			// A count above 0 is stored on its own; otherwise the weekday flags are stored, as
			// rebindRecurrenceInfo reads them back.
			if (val > 0) {
				data.recurrenceHourlyRepeatRangeCount = String.valueOf(val);
			} else {
				data.recurrenceIsMondaySelected = chkHourlyRepeatMonday.isChecked() ? 1 : 0;
				data.recurrenceIsTuesdaySelected = chkHourlyRepeatTuesday.isChecked() ? 1 : 0;
				data.recurrenceIsWednesdaySelected = chkHourlyRepeatWednesday.isChecked() ? 1 : 0;
				data.recurrenceIsThursdaySelected = chkHourlyRepeatThursday.isChecked() ? 1 : 0;
				data.recurrenceIsFridaySelected = chkHourlyRepeatFriday.isChecked() ? 1 : 0;
				data.recurrenceIsSaturdaySelected = chkHourlyRepeatSaturday.isChecked() ? 1 : 0;
				data.recurrenceIsSundaySelected = chkHourlyRepeatSunday.isChecked() ? 1 : 0;
			}
			// The repeat type is read whether the count or the weekday flags were stored.
			data.recurrenceHourlyRepeatType = SpinnerTextValueData.getSelectedValue(
					spinHourlyRepeatType, listHourlyRepeatType);
		}

		// exclude options
		data.isExcludeOptionPublicHolidaySelected = chkRecurringExcldueOptionForPublicHoliday.isChecked() ? 1 : 0;
		// For every day, the flag is written as 1 or 0. The option and day count are written only
		// when that day's box is checked, so an unchecked day keeps the record's defaults for
		// them.
		if (chkRecurringExcldueOptionForPublicHoliday.isChecked()) {
			data.excludePublicHolidayOption = SpinnerTextValueData.getSelectedValue(spinRecurringExcldueOptionForPublicHoliday, listExcludeOptioins);
			data.excludePublicHolidayDayCount = CommonFunctions.getEditTextIntValue(edtRecurringExcldueOptionDaysForPublicHoliday);
		}
		data.isExcludeOptionSaturdaySelected = chkRecurringExcldueOptionForSaturday.isChecked() ? 1 : 0;
		if (chkRecurringExcldueOptionForSaturday.isChecked()) {
			data.excludeSaturdayOption = SpinnerTextValueData.getSelectedValue(spinRecurringExcldueOptionForSaturday, listExcludeOptioins);
			data.excludeSaturdayDayCount = CommonFunctions.getEditTextIntValue(edtRecurringExcldueOptionDaysForSaturday);
		}
		data.isExcludeOptionSundaySelected = chkRecurringExcldueOptionForSunday.isChecked() ? 1 : 0;
		if (chkRecurringExcldueOptionForSunday.isChecked()) {
			data.excludeSundayOption = SpinnerTextValueData.getSelectedValue(spinRecurringExcldueOptionForSunday, listExcludeOptioins);
			data.excludeSundayDayCount = CommonFunctions.getEditTextIntValue(edtRecurringExcldueOptionDaysForSunday);
		}
		data.isExcludeOptionMondaySelected = chkRecurringExcldueOptionForMonday.isChecked() ? 1 : 0;
		if (chkRecurringExcldueOptionForMonday.isChecked()) {
			data.excludeMondayOption = SpinnerTextValueData.getSelectedValue(spinRecurringExcldueOptionForMonday, listExcludeOptioins);
			data.excludeMondayDayCount = CommonFunctions.getEditTextIntValue(edtRecurringExcldueOptionDaysForMonday);
		}
		data.isExcludeOptionTuesdaySelected = chkRecurringExcldueOptionForTuesday.isChecked() ? 1 : 0;
		if (chkRecurringExcldueOptionForTuesday.isChecked()) {
			data.excludeTuesdayOption = SpinnerTextValueData.getSelectedValue(spinRecurringExcldueOptionForTuesday, listExcludeOptioins);
			data.excludeTuesdayDayCount = CommonFunctions.getEditTextIntValue(edtRecurringExcldueOptionDaysForTuesday);
		}
		data.isExcludeOptionWednesdaySelected = chkRecurringExcldueOptionForWednesday.isChecked() ? 1 : 0;
		if (chkRecurringExcldueOptionForWednesday.isChecked()) {
			data.excludeWednesdayOption = SpinnerTextValueData.getSelectedValue(spinRecurringExcldueOptionForWednesday, listExcludeOptioins);
			data.excludeWednesdayDayCount = CommonFunctions.getEditTextIntValue(edtRecurringExcldueOptionDaysForWednesday);
		}
		data.isExcludeOptionThursdaySelected = chkRecurringExcldueOptionForThursday.isChecked() ? 1 : 0;
		if (chkRecurringExcldueOptionForThursday.isChecked()) {
			data.excludeThursdayOption = SpinnerTextValueData.getSelectedValue(spinRecurringExcldueOptionForThursday, listExcludeOptioins);
			data.excludeThursdayDayCount = CommonFunctions.getEditTextIntValue(edtRecurringExcldueOptionDaysForThursday);
		}
		data.isExcludeOptionFridaySelected = chkRecurringExcldueOptionForFriday.isChecked() ? 1 : 0;
		if (chkRecurringExcldueOptionForFriday.isChecked()) {
			data.excludeFridayOption = SpinnerTextValueData.getSelectedValue(spinRecurringExcldueOptionForFriday, listExcludeOptioins);
			data.excludeFridayDayCount = CommonFunctions.getEditTextIntValue(edtRecurringExcldueOptionDaysForFriday);
		}

		// start and end date
		data.recurringStartDate = CommonUtils.converClienttoServer(selectedRecurrenceStartDate);
		// The start date above is always written. The end rule decides what else is written: NoEnd
		// adds nothing, EndAfter adds the occurrence count as read, and EndBy adds the end date.
		// With no end button checked, recurrenceRangeSelectionMode keeps its default.
		if (rdbRecurrenceRangeNoEnd.isChecked()) {
			data.recurrenceRangeSelectionMode = "NoEnd";
		} else if(rdbRecurrenceRangeEndAfter.isChecked()) {
			data.recurrenceRangeSelectionMode = "EndAfter";
			data.recurrenceRangeEndAfterRangeCount =String.valueOf(CommonFunctions.getEditTextIntValue(edtRecurrenceRangeEndAfterOccurance));
		}
		else if(rdbRecurrenceRangeEndBy.isChecked()) {
			data.recurrenceRangeSelectionMode = "EndBy";
			data.recurringEndDate=CommonUtils.converClienttoServer(selectedRecurrenceEndDate);
		}

		//Time
		int timeFormat = CommonFunctions.getServerTimeFormat();
		// Times come from the same two calendars, in the server time format. The end time is
		// written from selectedRecurrenceEndDate whatever the end rule, so even for NoEnd it holds
		// the default or picked end date.
		String recurringStartTime = CommonUtils.getFormattedDate(selectedRecurrenceStartDate, timeFormat);
		String recurringEndTime = CommonUtils.getFormattedDate(selectedRecurrenceEndDate, timeFormat);

		data.recurrenceScheduleStartTime = (recurringStartTime);
		data.recurrenceScheduleEndTime = (recurringEndTime);

		return data;
	}

	/**
	 * Pushes a record into the widgets in a fixed order: the pattern and its fields, then the
	 * exclusion rules, the start date and finally the end rule. It only checks what the record
	 * sets, so widgets for other patterns and for exclusions that are not set keep their current
	 * state.
	 */
	void rebindRecurrenceInfo(RecurrenceDataContainer.RecurrenceData data) {
		// Clears the end-rule group before anything else; it is cleared again before the stored
		// rule is applied.
		rgpRecurrenceRangeEnd.clearCheck();

		// recurrencePattern must not be null, because the daily test calls equals on it directly.
		// A null throws there, after only the end-rule group has been cleared, and rebindScreen
		// catches the exception.
		String pattern = data.recurrencePattern;

		if (pattern.equals("daily")) {
				rbnRecurrencePatternDaily.setChecked(true);
				// Any daily mode other than "weekday", including null, is shown as the every-day
				// option with its count.
				if ("weekday".equals(data.recurrenceDailyMode)) {
					rdbRecursiveDailyModeEveryWeekDay.setChecked(true);
				} else {
					rdbRecurrenceDailyEveryDay.setChecked(true);
					CommonFunctions.setEditTextValue(edtRecursiveDailyModeNoofDay, data.recurrenceDailyRangeCount);
				}
		}
		else if ("weekly".equals(pattern)) {
			rbnRecurrencePatternWeekly.setChecked(true);

			// Only 1 counts as selected; any other stored value unchecks the day.
			boolean monday = data.recurrenceIsMondaySelected == 1;
			boolean tuesday = data.recurrenceIsTuesdaySelected == 1;
			boolean wednesday = data.recurrenceIsWednesdaySelected == 1;
			boolean thursday = data.recurrenceIsThursdaySelected == 1;
			boolean friday = data.recurrenceIsFridaySelected == 1;
			boolean saturday = data.recurrenceIsSaturdaySelected == 1;
			boolean sunday = data.recurrenceIsSundaySelected == 1;

			chkRepeatMonday.setChecked(monday);
			chkRepeatTuesday.setChecked(tuesday);
			chkRepeatWednesday.setChecked(wednesday);
			chkRepeatThursday.setChecked(thursday);
			chkRepeatFriday.setChecked(friday);
			chkRepeatSaturday.setChecked(saturday);
			chkRepeatSunday.setChecked(sunday);

			CommonFunctions.setEditTextValue(edtRecursiveWeeklyModeNoofWeeks, data.recurrenceWeeklyRangeCount);
		}
		else if ("monthly".equals(pattern)) {
			rbnRecurrencePatternMontly.setChecked(true);
			String monthlyMode = data.recurrenceMontlySelectedMode;
			// A monthly mode other than "daynumber" or "day" checks neither option, leaving only
			// the pattern button set.
			if ("daynumber".equals(monthlyMode)) {
					rdbRecurrenceMontlyDate.setChecked(true);
					CommonFunctions.setEditTextValue(edtRecursiveMontlyModeOption1NoofDate, data.recurrenceMontlyDayNumber);
					CommonFunctions.setEditTextValue(edtRecursiveMontlyModeOption1NoofMonth, data.recurrenceMontlyRangeCount);

			}
			else if ("day".equals(monthlyMode)) {
				rdbRecurrenceMontlyParticularDayName.setChecked(true);
				CommonFunctions.setEditTextValue(edtRecursiveMontlyModeOption2NoofMonth, data.recurrenceMontlyRangeCount);

				// The flags are set before binding, so the adapters are built with true, the same
				// state a first touch would leave, and a later touch does not rebind them.
				isRecursiveMonthlyModeOption2EverySelected=true;
				bindEveryListSpinner1();

				isRecursiveMonthlyModeOption2DayNameSelected=true;
				bindDayNameSpinner1();

				// The values are selected only after both spinners have been rebound, so each
				// selection is made on the adapter just set.
				CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinRecursiveMontlyModeOption2Every, data.recurrenceDayRepeatType );
				CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinRecursiveMontlyModeOption2DayName, data.recurrenceDayRepeatName );
			}
		}
		else if ("yearly".equals(pattern) ) {
			rbnRecurrencePatternYearly.setChecked(true);

			CommonFunctions.setEditTextValue(edtYearlyModeEveryYear, data.recurrenceYearlyRangeCount);

			String yearlyMode = data.recurrenceYealySelectedMode;
			// As with the monthly modes, a yearly mode other than "daynumber" or "day" checks no
			// option but still fills in the year interval.
			if ("daynumber".equals(yearlyMode)) {
				rdbRecurrenceYearlyDate.setChecked(true);

				isRecursiveYearlyModeOption2MonthNameSelected=true;
				bindMonthNameSpinner1();

				CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinRecursiveYearlyModeOption2MonthName, data.recurrenceMonthName);

				CommonFunctions.setEditTextValue(edtYearlyModeEveryDateNumber, data.recurrenceYealyDayNumber);
			} else if ("day".equals(yearlyMode)) {
				rdbRecurrenceYearlyParticularDayName.setChecked(true);
				isRecursiveYearlyModeOption3EverySelected=true;
				bindEveryListSpinner2();

				isRecursiveYearlyModeOption3DayNameSelected=true;
				bindDayNameSpinner2();

				isRecursiveYearlyModeOption3MonthNameSelected=true;
				bindMonthNameSpinner2();

				CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinRecursiveYearlyModeOption3Every, data.recurrenceDayRepeatType);
				CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinRecursiveYearlyModeOption3DayName, data.recurrenceDayRepeatName);
				CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinRecursiveYearlyModeOption3MonthName,data.recurrenceMonthName);
			}
		} else if ("hourly".equals(pattern)) {
			rbnRecurrencePatternHourly.setChecked(true);
			// A count that is present and not empty is used instead of the weekday flags, matching
			// how getRecurrenceInfoObject writes one or the other. For example, "4" fills the
			// count field and leaves the hourly weekday boxes as they were.
			boolean hourlycountspecified = (data.recurrenceHourlyRepeatRangeCount != null) && (!data.recurrenceHourlyRepeatRangeCount.equals(""));
			if(hourlycountspecified) {
				CommonFunctions.setEditTextValue(edtRecursiveHourlyModeNoofDay, data.recurrenceHourlyRepeatRangeCount);
			} else {
				boolean monday = data.recurrenceIsMondaySelected == 1;
				boolean tuesday = data.recurrenceIsTuesdaySelected == 1;
				boolean wednesday = data.recurrenceIsWednesdaySelected == 1;
				boolean thursday = data.recurrenceIsThursdaySelected == 1;
				boolean friday = data.recurrenceIsFridaySelected == 1;
				boolean saturday = data.recurrenceIsSaturdaySelected == 1;
				boolean sunday = data.recurrenceIsSundaySelected == 1;

				chkHourlyRepeatMonday.setChecked(monday);
				chkHourlyRepeatTuesday.setChecked(tuesday);
				chkHourlyRepeatWednesday.setChecked(wednesday);
				chkHourlyRepeatThursday.setChecked(thursday);
				chkHourlyRepeatFriday.setChecked(friday);
				chkHourlyRepeatSaturday.setChecked(saturday);
				chkHourlyRepeatSunday.setChecked(sunday);
			}
			// The repeat type is restored in both cases, after the spinner is rebound with its
			// flag set.
			isHourlyRepeatTypeSelected=true;
			bindHourlyRepeatTypeSpinner();
			CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinHourlyRepeatType, data.recurrenceHourlyRepeatType);

		}

		// Only 1 counts as excluded. A day with 1 gets its checkbox checked, its flag set, its
		// spinner rebound with true and its value selected, and then its count filled in.
		boolean excludePublicHoliday = data
				.isExcludeOptionPublicHolidaySelected == 1;
		boolean excludeSaturday = data
				.isExcludeOptionSaturdaySelected == 1;
		boolean excludeSunday = data
				.isExcludeOptionSundaySelected == 1;
		boolean excludeMonday = data
				.isExcludeOptionMondaySelected == 1;
		boolean excludeTuesday = data
				.isExcludeOptionTuesdaySelected == 1;
		boolean excludeWednesday = data
				.isExcludeOptionWednesdaySelected == 1;
		boolean excludeThursday = data
				.isExcludeOptionThursdaySelected == 1;
		boolean excludeFriday = data
				.isExcludeOptionFridaySelected == 1;

		if (excludePublicHoliday) {
			chkRecurringExcldueOptionForPublicHoliday
					.setChecked(true);
			isRecurringExcldueOptionForPublicHolidaySelected = true;
			// The flag is set before rebinding, so a later first touch on this spinner neither
			// rebinds it nor rechecks the box.
			bindRecurringExcldueOption(spinRecurringExcldueOptionForPublicHoliday, true);
			CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinRecurringExcldueOptionForPublicHoliday, data.excludePublicHolidayOption);
			CommonFunctions.setEditTextValue(edtRecurringExcldueOptionDaysForPublicHoliday, data.excludePublicHolidayDayCount);
		}
		if (excludeSaturday) {
			chkRecurringExcldueOptionForSaturday
					.setChecked(true);
			isRecurringExcldueOptionForSaturdaySelected = true;
			bindRecurringExcldueOption(spinRecurringExcldueOptionForSaturday, true);
			CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinRecurringExcldueOptionForSaturday, data.excludeSaturdayOption);
			CommonFunctions.setEditTextValue(edtRecurringExcldueOptionDaysForSaturday, data.excludeSaturdayDayCount);
		}
		if (excludeSunday) {
			chkRecurringExcldueOptionForSunday
					.setChecked(true);
			isRecurringExcldueOptionForSundaySelected = true;
			bindRecurringExcldueOption(spinRecurringExcldueOptionForSunday, true);
			CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinRecurringExcldueOptionForSunday, data.excludeSundayOption);
			CommonFunctions.setEditTextValue(edtRecurringExcldueOptionDaysForSunday, data.excludeSundayDayCount);
		}
		if (excludeMonday) {
			chkRecurringExcldueOptionForMonday
					.setChecked(true);
			isRecurringExcldueOptionForMondaySelected = true;
			bindRecurringExcldueOption(spinRecurringExcldueOptionForMonday, true);
			CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinRecurringExcldueOptionForMonday, data.excludeMondayOption);
			CommonFunctions.setEditTextValue(edtRecurringExcldueOptionDaysForMonday, data.excludeMondayDayCount);
		}
		if (excludeTuesday) {
			chkRecurringExcldueOptionForTuesday
					.setChecked(true);
			isRecurringExcldueOptionForTuesdaySelected = true;
			bindRecurringExcldueOption(spinRecurringExcldueOptionForTuesday, true);
			CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinRecurringExcldueOptionForTuesday, data.excludeTuesdayOption);
			CommonFunctions.setEditTextValue(edtRecurringExcldueOptionDaysForTuesday, data.excludeTuesdayDayCount);
		}
		if (excludeWednesday) {
			chkRecurringExcldueOptionForWednesday
					.setChecked(true);
			isRecurringExcldueOptionForWednesdaySelected = true;
			bindRecurringExcldueOption(spinRecurringExcldueOptionForWednesday, true);
			CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinRecurringExcldueOptionForWednesday, data.excludeWednesdayOption);
			CommonFunctions.setEditTextValue(edtRecurringExcldueOptionDaysForWednesday, data.excludeWednesdayDayCount);
		}
		if (excludeThursday) {
			chkRecurringExcldueOptionForThursday
					.setChecked(true);
			isRecurringExcldueOptionForThursdaySelected = true;
			bindRecurringExcldueOption(spinRecurringExcldueOptionForThursday, true);
			CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinRecurringExcldueOptionForThursday, data.excludeThursdayOption);
			CommonFunctions.setEditTextValue(edtRecurringExcldueOptionDaysForThursday, data.excludeThursdayDayCount);
		}
		if (excludeFriday) {
			chkRecurringExcldueOptionForFriday
					.setChecked(true);
			isRecurringExcldueOptionForFridaySelected = true;
			bindRecurringExcldueOption(spinRecurringExcldueOptionForFriday, true);
			CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinRecurringExcldueOptionForFriday, data.excludeFridayOption);
			CommonFunctions.setEditTextValue(edtRecurringExcldueOptionDaysForFriday, data.excludeFridayDayCount);
		}

		// start and end date
		selectedRecurrenceStartDate = CommonUtils.convertServerDateTimeStringToCalendar(data.recurringStartDate);
		// The start date is parsed from the server string, then stored and shown through the
		// setter.
		setRecurrenceStartDate(selectedRecurrenceStartDate);

		// end
		String mode = data.recurrenceRangeSelectionMode;

		// The end rule is reset before the stored one is applied, so a rule from an earlier record
		// does not stay checked beside it.
		rgpRecurrenceRangeEnd.clearCheck();
		rdbRecurrenceRangeNoEnd.setChecked(false);
		rdbRecurrenceRangeEndAfter.setChecked(false);
		rdbRecurrenceRangeNoEnd.setChecked(false);

		// Each branch calls toggleRecursiveModeView, which resets the end date to the pattern's
		// default. Only EndBy then replaces it with the stored date, so NoEnd and EndAfter show
		// the default. An unknown mode leaves every end button unchecked.
		if ("NoEnd".equals(mode) ) {
			rdbRecurrenceRangeNoEnd.setChecked(true);
			toggleRecursiveModeView();

		} else if("EndAfter".equals(mode)) {
			rdbRecurrenceRangeEndAfter.setChecked(true);
			toggleRecursiveModeView();


			CommonFunctions.setEditTextValue(edtRecurrenceRangeEndAfterOccurance,
					 data.recurrenceRangeEndAfterRangeCount);


		}
		else if("EndBy".equals(mode)) {
			rdbRecurrenceRangeEndBy.setChecked(true);
			toggleRecursiveModeView();

			// Must come after toggleRecursiveModeView, otherwise the default end date would
			// overwrite the stored one.
			selectedRecurrenceEndDate  = CommonUtils.convertServerDateTimeStringToCalendar(data.recurringEndDate);
			setRecurrenceEndDate(selectedRecurrenceEndDate);
		}
	}

	/**
	 * Routes a picked date by its action, ignoring case, and ignores any other action. The picked
	 * calendar is stored by reference.
	 */
	public void setDateInfo(Calendar mSelectedDate, String action) {
		if (action.equalsIgnoreCase(ACTION_CHOOSE_RECURRENCESTARTDATE)) {
			selectedRecurrenceStartDate = mSelectedDate;

			setRecurrenceStartDate(mSelectedDate);
		} else if (action.equalsIgnoreCase(ACTION_CHOOSE_RECURRENCEENDDATE)) {
			selectedRecurrenceEndDate = mSelectedDate;

			setRecurrenceEndDate(mSelectedDate);
		}
	}

	/**
	 * Called by the picker when a date is set. The two known actions go to setDateInfo, and
	 * anything that does not match is dropped.
	 */
	@Override
	public void onDateTimePicker1SetAction(Calendar calValue, String action) {
		if (action == ACTION_CHOOSE_RECURRENCESTARTDATE) {
			setDateInfo(calValue, action);
		} else if (action == ACTION_CHOOSE_RECURRENCEENDDATE) {
			setDateInfo(calValue, action);
		}
	}

	/**
	 * A cancel changes nothing. If the picker was opened from the end-date icon, EndBy stays
	 * checked because the click listener already selected it.
	 */
	@Override
	public void onDateTimePicker1CancelAction(String action) {

	}

}
