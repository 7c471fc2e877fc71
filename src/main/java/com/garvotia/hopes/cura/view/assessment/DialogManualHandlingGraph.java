/*
 * Shows a dialog with a bar chart of manual-handling assessment total scores, one bar per calendar
 * day over a chosen date range. The caller's list arrives through the fragment arguments. initData
 * turns every record into a chart item in the static AllItems. bindGraph then walks the range day
 * by day, picks one item per day through getDataForDay, fills the static FilteredItems and hands
 * it to the chart. The date-picker callback changes fromDate or toDate and rebuilds the chart, and
 * the x-axis formatter reads FilteredItems to turn a bar position back into its day label.
 */
package com.garvotia.hopes.cura.view.assessment;

import static com.garvotia.cura.common.CommonFunctions.clearTimePart;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.XAxis.XAxisPosition;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.DataHelperChart.MyDataBarChart;
import com.garvotia.cura.common.SortHelper.GraphSortDesc;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMManualHandling.DataContractAssessmentManualHandlingDetails;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.MobiDialog;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment.DateTimePicker1DialogListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * Acts as the listener for the date pickers it opens; the action tag tells which end of the range
 * a picked date belongs to.
 */
public class DialogManualHandlingGraph extends MobiDialog implements DateTimePicker1DialogListener {

	AlertDialog theDialog;

	ArrayList<DataContractAssessmentManualHandlingDetails> mAssessmentDetailsList;

	public static final String TAG = DialogManualHandlingGraph.class.getSimpleName();

	public static final String EXTRA_DATALIST = "EXTRA_DATALIST";

	private static final String ACTION_FROM_DATE = "ACTION_FROM_DATE";
	private static final String ACTION_TO_DATE = "ACTION_TO_DATE";

	/**
	 * Static, so these lists are shared by every instance of this dialog class and by the static
	 * formatter; each load or bind clears and refills them.
	 */
	static ArrayList<MyDataBarChart> AllItems = new ArrayList<MyDataBarChart>();
	static ArrayList<MyDataBarChart> FilteredItems = new ArrayList<MyDataBarChart>();
	/**
	 * Pattern for the short per-day axis labels: two-digit day, abbreviated month name and
	 * two-digit year.
	 */
	public static String GRAPHDATETIMEFORMAT = "dd MMM yy";

	EditText fromdatetime_edit_text;
	ImageView fromdatetime_image_view;
	EditText todatetime_edit_text;
	ImageView todatetime_image_view;
	BarChart chart;
	ImageView ivClose;

	/**
	 * Both ends are replaced in initDate before first use, and the picker callback may later swap
	 * in the picker's own Calendar object.
	 */
	Calendar fromDate = Calendar.getInstance();
	Calendar toDate = Calendar.getInstance();

	/**
	 * Y value given to days without an assessment; with the left axis floored at 0 in bindGraph,
	 * such a bar lies below the drawn range.
	 */
	private static int YAXIS_NOVALUE = -1;

	/**
	 * Stores the list as a Serializable argument so onCreate can read it back, including when the
	 * fragment is recreated from its arguments.
	 */
	public static DialogManualHandlingGraph newInstance(ArrayList<DataContractAssessmentManualHandlingDetails> dataList) {
		DialogManualHandlingGraph f = new DialogManualHandlingGraph();
		Bundle args = new Bundle();
		args.putSerializable(EXTRA_DATALIST, dataList);

		f.setArguments(args);
		return f;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing list leaves this null, and initData and bindGraph then return without touching
		// the chart.
		mAssessmentDetailsList = (ArrayList<DataContractAssessmentManualHandlingDetails>) getArguments().getSerializable(EXTRA_DATALIST);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		getDialog().getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		getDialog().getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

	}
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Build the dialog and set up the button click handlers
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = inflater.inflate(R.layout.dialog_manulahandling_graph, null);

		chart = (BarChart) dialogView.findViewById(R.id.chart);
		fromdatetime_edit_text = (EditText) dialogView.findViewById(R.id.fromdatetime_edit_text);
		fromdatetime_image_view = (ImageView) dialogView.findViewById(R.id.fromdatetime_image_view);
		todatetime_edit_text = (EditText) dialogView.findViewById(R.id.todatetime_edit_text);
		todatetime_image_view = (ImageView) dialogView.findViewById(R.id.todatetime_image_view);
		ivClose = (ImageView) dialogView.findViewById(R.id.ivClose);


		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(dialogView);
		theDialog = builder.create();
		theDialog.setCanceledOnTouchOutside(false);
		// Both are switched off on the dialog, leaving ivClose as the intended way to close it.
		theDialog.setCancelable(false);

		attachListener();

		// Order matters: bindGraph walks from fromDate to toDate, so initDate runs first, and
		// getDataForDay searches AllItems, so initData must fill it before the bind.
		initDate();

		initData();
		bindGraph();

		return theDialog;
	
	}

	private void attachListener() {

		fromdatetime_image_view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hands the current fromDate to the picker; the result returns through
				// onDateTimePicker1SetAction tagged ACTION_FROM_DATE.
				AppUtils.showDatePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, ACTION_FROM_DATE,
						getString(R.string.label_from), fromDate);

			}
		});

		todatetime_image_view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AppUtils.showDatePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, ACTION_TO_DATE,
						getString(R.string.label_to), toDate);

			}
		});

		ivClose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (theDialog != null)
					theDialog.dismiss();
			}
		});

	}

	private void initDate() {
		fromDate = Calendar.getInstance();
		// Goes back six days so the inclusive range covers seven days ending today: if today is
		// day 10, fromDate is day 4 and the chart gets slots for days 4 to 10.
		fromDate.add(Calendar.DATE, -(7 - 1));
		toDate = Calendar.getInstance();

		// Midnight on both ends, so bindGraph's day stepping and the exact-millisecond matches in
		// getDataForDay line up.
		clearTimePart(fromDate);
		clearTimePart(toDate);

		fromdatetime_edit_text.setText(CommonUtils.getFormattedDate(fromDate, CommonFunctions.getUserDateFormat()));
		todatetime_edit_text.setText(CommonUtils.getFormattedDate(toDate, CommonFunctions.getUserDateFormat()));

	}

	private void initData() {
		if (mAssessmentDetailsList == null)
			return;
		AllItems.clear();
		for (int i = 0; i < mAssessmentDetailsList.size(); i++) {
			DataContractAssessmentManualHandlingDetails oData = mAssessmentDetailsList.get(i);
			int yVal = CommonFunctions.getIntValue(oData.TotalScore);
			String xLabel = "";
			if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(oData.DateofAssessment))
				xLabel = CommonUtils.getFormattedDateStringFromCalendar(
						CommonUtils.convertServerDateTimeStringToCalendar(oData.DateofAssessment), GRAPHDATETIMEFORMAT);
			// The index i given here is replaced by the day slot when bindGraph resets the item.
			MyDataBarChart mc = new MyDataBarChart(yVal, CommonFunctions.convertToString(yVal), i, xLabel, oData.DateofAssessment,
					0);
			// getDataForDay parses this raw server date string to find which day the record falls
			// on.
			mc.rawXValue = oData.DateofAssessment;
			AllItems.add(mc);
		}
	}

	private void bindGraph() {
		if (mAssessmentDetailsList == null)
			return;

		// Cleared again because a date from the picker may carry a time of day, which would break
		// the equality test in getDataForDay.
		clearTimePart(fromDate);
		clearTimePart(toDate);

		// A clone, so stepping ithDay forward leaves fromDate untouched.
		Calendar ithDay = (Calendar) fromDate.clone();

		FilteredItems.clear();
		int ii = 0;

		// Inclusive of toDate. If toDate is before fromDate, the loop runs zero times and the
		// chart receives an empty data set.
		while (ithDay.getTimeInMillis() <= toDate.getTimeInMillis()) {
			MyDataBarChart myChartObject = getDataForDay(ithDay);
			String xLabel = CommonUtils.getFormattedDateStringFromCalendar(ithDay, GRAPHDATETIMEFORMAT);
			if (myChartObject != null) {
				// The chosen item is reused rather than copied: ResetValue gives it slot ii and
				// this day's label, so the same object held in AllItems changes too.
				myChartObject.ResetValue(myChartObject.yValue, myChartObject.yDescription, ii, xLabel, myChartObject.sortValue, ii);
				FilteredItems.add(myChartObject);

			} else {
				// Placeholder for a day with no record, holding the NOVALUE height, an empty value
				// text and the day in server format.
				MyDataBarChart mc = new MyDataBarChart(YAXIS_NOVALUE, "", ii, xLabel, CommonUtils.converClienttoServer(ithDay), ii);
				FilteredItems.add(mc);
			}
			ii++;
			ithDay.add(Calendar.DATE, 1);

		}

		List<BarEntry> entries = new ArrayList<BarEntry>();

		for (MyDataBarChart data : FilteredItems) {
			// turn your data into Entry objects
			entries.add(new BarEntry(data.xValue, data.yValue));
		}
		XAxis xAxis = chart.getXAxis();
		xAxis.setPosition(XAxisPosition.BOTTOM);
		xAxis.setDrawAxisLine(false);
		xAxis.setDrawGridLines(false);

		xAxis.setValueFormatter(new MyXAxisValueFormatter());

		YAxis leftAxis = chart.getAxisLeft();
		YAxis rightAxis = chart.getAxisRight();
		rightAxis.setEnabled(false);

		leftAxis.setGranularity(1f); // minimum axis-step (interval) is 1

		// The scale starts at zero even when every day in the range has a score.
		leftAxis.setAxisMinimum(0f);
		leftAxis.setDrawZeroLine(true);
		// This gives the day axis one label slot per day, for example seven for the default window.
		xAxis.setGranularity(1f);
		xAxis.setLabelCount(entries.size());

		BarDataSet dataSet = new BarDataSet(entries, getString(R.string.label_manualhandlingscore)); // add entries to
																											// dataset
		dataSet.setColor(ContextCompat.getColor(getActivity(), R.color.colorBarGraph));

		BarData barData = new BarData(dataSet);
		// Bars take 0.90 of the one-unit spacing between slots, leaving a 0.10 gap between
		// neighbours.
		barData.setBarWidth(0.90f); // set custom bar width
		chart.setData(barData);
		chart.setFitBars(true); // make the x-axis fit exactly all bars
		// Runs on each bind, including after a date change: x over 2000 ms, y over 3000 ms.
		chart.animateXY(2000, 3000);
		chart.setNoDataText(getString(R.string.nodataforgraph));
		chart.setDescription(null);
		chart.invalidate(); // refresh

	}

	/**
	 * Rebuilds only FilteredItems and the chart; AllItems is not reloaded, because the source list
	 * does not change while the dialog is open.
	 */
	private void rebindGraph() {
		bindGraph();
	}

	/**
	 * Static nested class, so it can reach only the static FilteredItems; labels are right only
	 * while that list matches the data set last bound.
	 */
	public static class MyXAxisValueFormatter implements IAxisValueFormatter {

		@Override
		public String getFormattedValue(float value, AxisBase axis) {
			try {
				// Axis values arrive as floats; 3.0 becomes slot 3, and the item whose xValue is 3
				// supplies the day label.
				int iseq = CommonFunctions.getIntValue(value);

				MyDataBarChart item = MyDataBarChart.getObjectByxValue(FilteredItems, iseq);
				if (item != null)
					return item.xDescription;

			} catch (Exception ex) {

			}
			// Reached when no item has that slot or the lookup throws; the raw axis number is
			// shown instead.
			return CommonFunctions.convertToString(value);

		}

	}

	@Override
	public void onDateTimePicker1SetAction(Calendar newCalendar, String actionTag) {
		if (actionTag.equalsIgnoreCase(ACTION_FROM_DATE)) {
			fromDate = newCalendar;
			fromdatetime_edit_text.setText(CommonUtils.getFormattedDate(fromDate, CommonFunctions.getUserDateFormat()));
			// Picking a start resets the end to six days later, keeping a seven-day window;
			// picking an end leaves the start alone.
			toDate = (Calendar) fromDate.clone();
			toDate.add(Calendar.DATE, 6);

			todatetime_edit_text.setText(CommonUtils.getFormattedDate(toDate, CommonFunctions.getUserDateFormat()));
			rebindGraph();
		} else if (actionTag.equalsIgnoreCase(ACTION_TO_DATE)) {
			toDate = newCalendar;
			todatetime_edit_text.setText(CommonUtils.getFormattedDate(newCalendar, CommonFunctions.getUserDateFormat()));
			rebindGraph();
		}
	}

	/**
	 * Cancelling the picker leaves both dates and the chart as they were.
	 */
	@Override
	public void onDateTimePicker1CancelAction(String actionTag) {

	}

	/**
	 * Parses every item's raw date on each call, so one bind parses days times records strings.
	 * Returns null when no record falls on the day; when several do, it returns the first after
	 * sorting with GraphSortDesc.
	 */
	private MyDataBarChart getDataForDay(Calendar currentCalendar) {
		if (AllItems != null && currentCalendar != null) {
			ArrayList<MyDataBarChart> FilteredItemsPerDay = new ArrayList<MyDataBarChart>();
			for (MyDataBarChart item : AllItems) {
				Calendar dataCalendar = CommonUtils.convertServerDateTimeStringToCalendar(item.rawXValue);
				clearTimePart(dataCalendar);
				if (dataCalendar.getTimeInMillis() == currentCalendar.getTimeInMillis()) {
					FilteredItemsPerDay.add(item);
				}
			}

			if (FilteredItemsPerDay.size() == 1) {
				return FilteredItemsPerDay.get(0);
			} else if (FilteredItemsPerDay.size() > 1) {
				Collections.sort(FilteredItemsPerDay, new GraphSortDesc());
				return FilteredItemsPerDay.get(0);
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

}
